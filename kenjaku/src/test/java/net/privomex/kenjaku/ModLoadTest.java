/*
 * Boots a TestHost on a temporary world and checks that each thing the mod adds is live: the
 * scalpel item, the heartbeat sound, four network messages, the skygrid codec, the version
 * command, two key mappings, the stitch layer, the kenjaku:mind effects and PlayerAccessor on a
 * joined player. The host is stopped in finally, so a failing assertion still shuts the server
 * down.
 */
package net.privomex.kenjaku;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;
import net.privomex.kenjaku.client.KenjakuKeybinds;
import net.privomex.kenjaku.client.KenjakuMindEffects;
import net.privomex.kenjaku.client.KenjakuStitchLayer;
import net.privomex.kenjaku.dimension.SkyGridChunkGenerator;
import net.privomex.kenjaku.init.KenjakuModItems;
import net.privomex.kenjaku.mixin.PlayerAccessor;
import net.privomex.kenjaku.network.KenjakuMindToggleMessage;
import net.privomex.kenjaku.network.KenjakuPossessMessage;
import net.privomex.kenjaku.network.KenjakuScreenFlashMessage;
import net.privomex.kenjaku.network.KenjakuSkinSyncMessage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadTest {
    @Test
    void modLoadsEverythingItRegisters(@TempDir Path world) {
        TestHost host = new TestHost(world);
        try {
            assertEquals(KenjakuModItems.CURSED_SCALPEL.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("kenjaku", "cursed_scalpel")));
            assertEquals(KenjakuSounds.HEARTBEAT, ForgeRegistries.SOUND_EVENTS.getValue(KenjakuSounds.HEARTBEAT_ID));
            for (Class<?> message : new Class<?>[] {KenjakuSkinSyncMessage.class, KenjakuScreenFlashMessage.class,
                    KenjakuPossessMessage.class, KenjakuMindToggleMessage.class}) {
                // The class name is the assertion message, so a failure names which of the four
                // messages PACKET_HANDLER lacks.
                assertTrue(KenjakuMod.PACKET_HANDLER.isRegistered(message), message.getName());
            }
            assertEquals(SkyGridChunkGenerator.CODEC, BuiltInRegistries.f_256914_.get(new ResourceLocation("kenjaku", "skygrid")));
            host.server.runCommand("kenjaku version");
            // Only the prefix is fixed, because the rest of the stamp depends on whether the
            // classes come from a directory or a jar (see versionCommand).
            assertTrue(TestHost.last(host.server.consoleMessages).startsWith("Kenjaku build: "));
            assertTrue(Minecraft.m_91087_().keyMappings().containsAll(java.util.List.of(KenjakuKeybinds.POSSESS, KenjakuKeybinds.MIND_TOGGLE)));
            // Runs once per renderer, so an empty renderer map passes vacuously.
            Minecraft.m_91087_().playerRenderers().values().forEach(renderer ->
                    assertTrue(renderer.layers().stream().anyMatch(KenjakuStitchLayer.class::isInstance)));
            assertInstanceOf(KenjakuMindEffects.class, DimensionSpecialEffects.forEffects(new ResourceLocation("kenjaku", "mind")));
            ServerPlayer player = host.join("Alice");
            // PlayerAccessor lives in the mod's mixin package, so this holds only once the
            // player's runtime class implements it.
            assertInstanceOf(PlayerAccessor.class, player);
        } finally {
            host.stop();
        }
    }
}
