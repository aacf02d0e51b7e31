/*
 * Defines the mod's heartbeat sound event and adds it to the game's sound event registry when the
 * registry event fires on the mod bus.
 */
package net.privomex.kenjaku;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Kenjaku sound events.
 */
@Mod.EventBusSubscriber(modid = "kenjaku", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KenjakuSounds {

    /**
     * This one id both creates the sound event and serves as its registry key, so the two stay
     * matched.
     */
    public static final ResourceLocation HEARTBEAT_ID = new ResourceLocation("kenjaku", "heartbeat");
    public static final SoundEvent HEARTBEAT = SoundEvent.m_262824_(HEARTBEAT_ID);

    private KenjakuSounds() {
    }

    @SubscribeEvent
    public static void onRegister(final RegisterEvent event) {
        // RegisterEvent fires once per registry, and the key filter runs this lambda only for
        // sound events.
        event.register(ForgeRegistries.Keys.SOUND_EVENTS,
                helper -> helper.register(HEARTBEAT_ID, HEARTBEAT));
    }
}
