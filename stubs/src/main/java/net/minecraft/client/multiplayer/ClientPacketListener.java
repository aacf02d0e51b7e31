// Stand-in for Minecraft's ClientPacketListener.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
	private final Minecraft minecraft;
	private final Map<UUID, PlayerInfo> playerInfoMap = new ConcurrentHashMap<>();
	public ServerGamePacketListenerImpl serverSide;

	public ClientPacketListener(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public PlayerInfo m_104949_(UUID id) {
		return playerInfoMap.get(id);
	}

	public Collection<PlayerInfo> getOnlinePlayers() {
		return List.copyOf(playerInfoMap.values());
	}

	public void handle(Packet<?> packet) {
		if (!minecraft.isSameThread()) {
			minecraft.execute(() -> handle(packet));
			return;
		}
		if (packet instanceof ClientboundPlayerInfoUpdatePacket update) {
			for (ClientboundPlayerInfoUpdatePacket.Entry entry : update.entries()) {
				// Each entry replaces any existing info whatever its actions; Minecraft adds info
				// only for newly added players and updates the others in place.
				playerInfoMap.put(entry.profileId(), new PlayerInfo(entry.profile()));
			}
		} else if (packet instanceof ClientboundPlayerInfoRemovePacket remove) {
			for (UUID id : remove.profileIds()) {
				playerInfoMap.remove(id);
			}
		}
	}
}
