// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundPlayerInfoUpdatePacket implements Packet<Object> {
	public enum Action {
		ADD_PLAYER, INITIALIZE_CHAT, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_DISPLAY_NAME
	}

	public record Entry(UUID profileId, GameProfile profile) {
	}

	private final EnumSet<Action> actions;
	private final List<Entry> entries;

	public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
		this.actions = actions;
		// Entries hold only id and profile; Minecraft's also carry latency, game mode and display
		// name.
		this.entries = players.stream().map(player -> new Entry(player.m_20148_(), player.m_36316_())).toList();
	}

	public EnumSet<Action> actions() {
		return actions;
	}

	public List<Entry> entries() {
		return entries;
	}
}
