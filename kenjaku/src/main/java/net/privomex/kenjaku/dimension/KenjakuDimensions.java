package net.privomex.kenjaku.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Registers the Skygrid dimension's chunk generator and holds the mind dimension key.
 */
@Mod.EventBusSubscriber(modid = "kenjaku", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KenjakuDimensions {

    /**
     * The generator codec is registered under this name. Dimension data naming this generator type
     * must use it.
     */
    public static final ResourceLocation SKYGRID_ID = new ResourceLocation("kenjaku", "skygrid");

    /** Key of the {@code kenjaku:mind} dimension. */
    public static final ResourceKey<Level> MIND_LEVEL =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("kenjaku", "mind"));

    private KenjakuDimensions() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // Built-in registries are frozen before common setup; the chunk generator registry takes
        // new entries only while its register event runs.
        event.register(Registries.f_256783_,
                helper -> helper.register(SKYGRID_ID, SkyGridChunkGenerator.CODEC));
    }
}
