// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public ServerPlayer placeNewPlayer(String name, ClientPacketListener client) {
		// Always uses the offline-mode UUID derived from the name, while Minecraft uses the
		// connecting profile's UUID.
		UUID id = UUIDUtil.createOfflinePlayerUUID(name);
		CompoundTag saved = readPlayerData(id);
		ServerLevel level = server.m_129783_();
		if (saved != null) {
			ServerLevel savedLevel = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(saved.m_128461_("Dimension"))));
			level = savedLevel != null ? savedLevel : level;
		}
		ServerPlayer player = new ServerPlayer(server, level, new GameProfile(id, name));
		if (saved != null) {
			player.load(saved);
		} else {
			BlockPos spawn = level.m_220360_();
			player.setPos(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
		}
		player.f_8906_ = new ServerGamePacketListenerImpl(player);
		player.f_8906_.clientSide = client;
		if (client != null) {
			client.serverSide = player.f_8906_;
		}
		level.addPlayer(player);
		players.add(player);
		m_11268_(new ClientboundPlayerInfoUpdatePacket(EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class), List.of(player)));
		player.f_8906_.m_9829_(new ClientboundPlayerInfoUpdatePacket(EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class),
				players.stream().filter(other -> other != player).toList()));
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		return player;
	}

	public void remove(ServerPlayer player) {
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		save(player);
		player.m_284548_().removePlayer(player);
		players.remove(player);
		m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(player.m_20148_())));
	}

	/**
	 * Keeps the same ServerPlayer object, while Minecraft's respawn puts a new one into the list
	 * and the level.
	 */
	public void respawn(ServerPlayer player) {
		player.respawn();
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
	}

	private Path playerFile(UUID id) {
		return server.getWorldFolder().resolve("playerdata").resolve(id + ".dat");
	}

	/**
	 * Fires no Forge player-saving event, unlike Minecraft's player data storage with Forge.
	 */
	private void save(ServerPlayer player) {
		CompoundTag tag = new CompoundTag();
		player.saveWithoutId(tag);
		try {
			NbtIo.write(tag, playerFile(player.m_20148_()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private CompoundTag readPlayerData(UUID id) {
		Path file = playerFile(id);
		try {
			return Files.exists(file) ? NbtIo.read(file) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public ServerPlayer m_11259_(UUID id) {
		return players.stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
	}

	public ServerPlayer getPlayerByName(String name) {
		return players.stream().filter(player -> player.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public List<ServerPlayer> m_11314_() {
		return players;
	}

	public void m_11268_(Packet<?> packet) {
		for (ServerPlayer player : new ArrayList<>(players)) {
			player.f_8906_.m_9829_(packet);
		}
	}

	public void m_240416_(Component message, boolean actionBar) {
		server.consoleMessages.add(message);
		for (ServerPlayer player : new ArrayList<>(players)) {
			player.m_5661_(message, actionBar);
		}
	}
}
