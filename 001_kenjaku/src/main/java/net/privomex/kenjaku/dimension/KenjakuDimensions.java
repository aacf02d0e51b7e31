package net.privomex.kenjaku.dimension;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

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
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the registry write to the main thread, because common setup handlers
        // can run in parallel.
        event.enqueueWork(() -> Registry.m_122965_(
                BuiltInRegistries.f_256914_, SKYGRID_ID, SkyGridChunkGenerator.CODEC));
    }
}
