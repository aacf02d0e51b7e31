/*
 * Declares two client key mappings, possess on H and mind toggle on G, in one shared category. It
 * registers both during key mapping registration on the mod bus, so they appear in the controls
 * screen and can be rebound.
 */
package net.privomex.kenjaku.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Client-only keybinds.
 */
@Mod.EventBusSubscriber(modid = "kenjaku", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KenjakuKeybinds {

    /**
     * The string ids are translation keys. The GLFW key codes are only defaults that a player can
     * change.
     */
    public static final KeyMapping POSSESS = new KeyMapping(
            "key.kenjaku.possess",
            GLFW.GLFW_KEY_H,
            "key.categories.kenjaku");

    public static final KeyMapping MIND_TOGGLE = new KeyMapping(
            "key.kenjaku.mind",
            GLFW.GLFW_KEY_G,
            "key.categories.kenjaku");

    private KenjakuKeybinds() {
    }

    /**
     * Mappings not registered here do not appear in the controls menu.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(final RegisterKeyMappingsEvent event) {
        event.register(POSSESS);
        event.register(MIND_TOGGLE);
    }
}
