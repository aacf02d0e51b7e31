// Stand-in for Minecraft's ClientboundTeleportEntityPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/**
 * Carries only the entity id and position, while Minecraft's packet also carries rotation and the
 * on-ground flag.
 */
public record ClientboundTeleportEntityPacket(int entityId, double x, double y, double z) implements Packet<Object> {
	public ClientboundTeleportEntityPacket(Entity entity) {
		this(entity.m_19879_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
	}
}
