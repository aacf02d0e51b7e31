// Stand-in for Minecraft's ServerboundChatCommandPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Holds only the command text, without Minecraft's timestamp, salt and argument signatures.
 */
public record ServerboundChatCommandPacket(String command) implements Packet<Object> {
}
