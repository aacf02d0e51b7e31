/*
 * Switches vanilla's invert post shader on or off on request. Once it is on, the shader is
 * switched off automatically after a fixed number of ticks unless an explicit off call comes
 * first. The countdown field is shared by set and the tick handler: set(true) loads the shader and
 * restarts the countdown, and set(false) zeroes it and unloads the shader.
 */
package net.privomex.kenjaku.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Inverts the screen by toggling vanilla's {@code invert.json} post-shader.
 */
@Mod.EventBusSubscriber(modid = "kenjaku", value = Dist.CLIENT)
public final class KenjakuScreenFlash {

    private static final ResourceLocation INVERT = new ResourceLocation("minecraft", "shaders/post/invert.json");

    private static final int SAFETY_TICKS = 200; // ~10s, then auto-revert
    /**
     * Ticks left before the forced shutoff. Zero means no countdown is running.
     */
    private static int safetyTicksLeft;

    private KenjakuScreenFlash() {
    }

    public static void set(final boolean active) {
        final Minecraft minecraft = Minecraft.m_91087_();
        // Returns quietly when there is no game renderer, leaving the countdown unchanged.
        if (minecraft.f_91063_ == null) {
            return;
        }
        if (active) {
            minecraft.f_91063_.m_109128_(INVERT);
            // Calling set(true) again while active restarts the full countdown.
            safetyTicksLeft = SAFETY_TICKS;
        } else {
            // Zeroed before unloading so the tick handler does not switch the shader off a second
            // time.
            safetyTicksLeft = 0;
            minecraft.f_91063_.m_109086_();
        }
    }

    /**
     * Safety net: if the shader is never turned off explicitly, force it off
     * after SAFETY_TICKS.
     */
    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        // Counting only the END phase gives one decrement per client tick instead of two.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (safetyTicksLeft > 0) {
            safetyTicksLeft--;
            // Runs once, on the tick the count reaches zero. After that, the > 0 guard stops any
            // further calls.
            if (safetyTicksLeft <= 0) {
                Minecraft.m_91087_().f_91063_.m_109086_();
            }
        }
    }
}
