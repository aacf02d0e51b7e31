// Stand-in for Minecraft's ClientboundAddPlayerPacket.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Player;

/**
 * Keeps only the entity id and UUID, whereas Minecraft's packet also reads the player's position
 * and rotation.
 */
public record ClientboundAddPlayerPacket(int entityId, UUID playerId) implements Packet<Object> {
	public ClientboundAddPlayerPacket(Player player) {
		this(player.m_19879_(), player.m_20148_());
	}
}
