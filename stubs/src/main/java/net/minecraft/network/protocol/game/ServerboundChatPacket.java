// Stand-in for Minecraft's ServerboundChatPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Holds only the message text, without Minecraft's signature and timestamp fields.
 */
public record ServerboundChatPacket(String f_133827_) implements Packet<Object> {
}
