// Stand-in for Minecraft's ClientboundSetEntityDataPacket.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;

public record ClientboundSetEntityDataPacket(int entityId, List<SynchedEntityData.DataValue<?>> values) implements Packet<Object> {
}
