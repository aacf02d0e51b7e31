package net.privomex.kenjaku.client;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only mod-bus subscriptions.
 */
@Mod.EventBusSubscriber(modid = "kenjaku", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KenjakuClientEvents {

    private KenjakuClientEvents() {
    }

    /**
     * Inject the Kenjaku stitch-ring overlay into every player renderer
     * variant listed by this event.
     */
    @SubscribeEvent
    public static void onAddLayers(final EntityRenderersEvent.AddLayers event) {
        // getSkins lists each player model variant, such as the default and slim arms.
        for (final String skinName : event.getSkins()) {
            // Non-player renderers are skipped.
            if (!(event.getSkin(skinName) instanceof PlayerRenderer playerRenderer)) {
                continue;
            }

            playerRenderer.m_115326_(new KenjakuStitchLayer(playerRenderer));
        }
    }

    /**
     * Register the special effects for Kenjaku's mind dimension.
     */
    @SubscribeEvent
    public static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // This id has to match the effects id named by the mind dimension type.
        event.register(new ResourceLocation("kenjaku", "mind"),
                new KenjakuMindEffects());
    }
}
