package net.privomex.kenjaku.client;

import net.privomex.kenjaku.KenjakuMod;
import net.privomex.kenjaku.network.KenjakuMindToggleMessage;
import net.privomex.kenjaku.network.KenjakuPossessMessage;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-tick keybind handling: sends the possess and mind-toggle packets.
 */
@Mod.EventBusSubscriber(modid = "kenjaku", value = Dist.CLIENT)
public final class KenjakuKeybindHandler {

    /**
     * At 20 ticks per second, 60 ticks is about 3 seconds.
     */
    private static final int MIND_HOLD_TICKS = 60;
    private static int mindHoldTicks = 0;
    private static boolean mindFired = false;

    private KenjakuKeybindHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        final Minecraft minecraft = Minecraft.m_91087_();
        // There is no local player on menus or while disconnected.
        if (event.phase != TickEvent.Phase.END || minecraft.f_91074_ == null) {
            return;
        }

        // Each queued press sends one possess packet, so fast taps are not lost.
        while (KenjakuKeybinds.POSSESS.m_90859_()) {
            KenjakuMod.PACKET_HANDLER.sendToServer(new KenjakuPossessMessage());
        }

        tickMindToggle(minecraft);
    }

    /**
     * Hold the mind key as a possessed vessel to flip the mind dimension;
     * tapping does nothing. The progress percentage is shown on the action
     * bar while the ~3s hold completes.
     */
    private static void tickMindToggle(final Minecraft minecraft) {
        final boolean canHold = KenjakuClientDisguises.isPossessedVessel(minecraft.f_91074_.m_20148_());
        if (canHold && KenjakuKeybinds.MIND_TOGGLE.m_90857_()) {
            mindHoldTicks++;
            if (mindHoldTicks >= MIND_HOLD_TICKS) {
                // mindFired keeps a long hold to a single packet until the key is released.
                if (!mindFired) {
                    KenjakuMod.PACKET_HANDLER.sendToServer(new KenjakuMindToggleMessage());
                    mindFired = true;
                }
            } else {
                // Integer percent, for example 30 ticks gives 50%; the last value shown is 98% at
                // tick 59.
                final int percent = mindHoldTicks * 100 / MIND_HOLD_TICKS;
                minecraft.f_91074_.m_5661_(
                        Component.m_237113_("Crossing between body and mind... " + percent + "%")
                                .m_130940_(ChatFormatting.DARK_PURPLE), true);
            }
        } else {
            // Releasing the key or losing vessel status restarts progress from zero.
            mindHoldTicks = 0;
            mindFired = false;
        }

        // Drain any queued presses so they don't fire later if state changes.
        while (KenjakuKeybinds.MIND_TOGGLE.m_90859_()) {
            // intentionally empty
        }
    }
}
