/*
 * Listens for common setup on the mod event bus and passes the event to each of four message
 * classes. Each class's own registerMessage helper does that class's registration.
 */
package net.privomex.kenjaku;

import net.privomex.kenjaku.network.KenjakuMindToggleMessage;
import net.privomex.kenjaku.network.KenjakuPossessMessage;
import net.privomex.kenjaku.network.KenjakuScreenFlashMessage;
import net.privomex.kenjaku.network.KenjakuSkinSyncMessage;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Registers the network messages during common setup. Each message class owns
 * its own static {@code registerMessage} helper.
 */
@Mod.EventBusSubscriber(modid = "kenjaku", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KenjakuNetwork {

    /**
     * The private constructor keeps this class from being instantiated. Only its static handler is
     * used.
     */
    private KenjakuNetwork() {
    }

    /**
     * Forge finds this static method through the EventBusSubscriber annotation. Common setup runs
     * on both client and server.
     */
    @SubscribeEvent
    public static void onCommonSetup(final FMLCommonSetupEvent event) {
        KenjakuSkinSyncMessage.registerMessage(event);
        KenjakuScreenFlashMessage.registerMessage(event);
        KenjakuPossessMessage.registerMessage(event);
        KenjakuMindToggleMessage.registerMessage(event);
    }
}
