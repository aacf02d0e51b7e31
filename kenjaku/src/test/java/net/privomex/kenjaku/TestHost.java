/*
 * Runs one server on a world directory next to the single Minecraft.m_91087_() client and exposes
 * the steps a session takes: joining with or without that client, opping, ticking and stopping.
 */
package net.privomex.kenjaku;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.StandInLoader;

/** Starts the stand-in host with the mod for a test, and drives it as the game would. */
public final class TestHost {
    public final MinecraftServer server;

    public TestHost(Path world) {
        server = StandInLoader.startServer(world);
    }

    public ServerPlayer join(String name) {
        // Joins through the server alone, with no client attached.
        return server.m_6846_().placeNewPlayer(name, null);
    }

    public ServerPlayer joinClient(String name) {
        return Minecraft.m_91087_().joinServer(server, name);
    }

    public void op(ServerPlayer player) {
        // Level 2 is enough for the kenjaku commands typed by players in PossessionTest.
        server.setPermissionLevel(player.m_20148_(), 2);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each tick advances the server first and then the client, so one tick carries a key
            // press through.
            server.tickServer();
            Minecraft.m_91087_().tick();
        }
    }

    public void stop() {
        server.stop();
    }

    public static String last(List<Component> messages) {
        // Returns null on an empty list; press() relies on this to report a refusal that sent
        // nothing.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }
}
