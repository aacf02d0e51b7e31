// Stand-in for Minecraft's ServerGamePacketListenerImpl.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;

public class ServerGamePacketListenerImpl {
	public ServerPlayer f_9743_;
	public ClientPacketListener clientSide;
	public final List<Object> sent = new ArrayList<>();

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.f_9743_ = player;
	}

	/**
	 * Hands the packet straight to the paired client listener on the calling thread, while
	 * Minecraft writes it to a network connection.
	 */
	public void m_9829_(Packet<?> packet) {
		sent.add(packet);
		if (clientSide != null) {
			clientSide.handle(packet);
		}
	}

	public void handleChat(ServerboundChatPacket packet) {
		String raw = packet.f_133827_();
		ServerChatEvent event = new ServerChatEvent(f_9743_, Component.m_237113_(raw));
		if (!MinecraftForge.EVENT_BUS.post(event)) {
			Component line = Component.m_237113_("<" + f_9743_.getDisplayName().getString() + "> ").m_7220_(event.getMessage());
			f_9743_.f_8924_.m_6846_().m_240416_(line, false);
		}
	}

	public void handleChatCommand(ServerboundChatCommandPacket packet) {
		f_9743_.f_8924_.getCommands().performCommand(f_9743_.createCommandSourceStack(), packet.command());
	}
}
