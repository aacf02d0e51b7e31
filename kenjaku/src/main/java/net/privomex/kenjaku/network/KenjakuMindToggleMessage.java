/*
 * Acts as an empty network message that asks the server to toggle the mind view for the player who
 * sent it. The encoder and the decoding constructor write and read nothing, so the packet carries
 * only its ID. The handler schedules `KenjakuPossessionManager.toggleMindView` for the sender and
 * marks the packet handled. registerMessage takes its ID from the order of addNetworkMessage
 * calls.
 */
package net.privomex.kenjaku.network;

import java.util.function.Supplier;

import net.privomex.kenjaku.KenjakuMod;
import net.privomex.kenjaku.possession.KenjakuPossessionManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/** Sent by the client once the mind key has been held long enough. */
public class KenjakuMindToggleMessage {

	public KenjakuMindToggleMessage() {
	}

	public KenjakuMindToggleMessage(FriendlyByteBuf buffer) {
	}

	public static void buffer(KenjakuMindToggleMessage message, FriendlyByteBuf buffer) {
	}

	public static void handler(KenjakuMindToggleMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// enqueueWork moves the toggle onto the main thread, so player state is not changed from
		// the network thread; marking the packet handled happens right away.
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			// getSender gives null when the packet did not arrive through a server-side player
			// connection, for example when it is received on the client.
			if (sender != null) {
				KenjakuPossessionManager.toggleMindView(sender);
			}
		});
		context.setPacketHandled(true);
	}

	public static void registerMessage(FMLCommonSetupEvent event) {
		KenjakuMod.addNetworkMessage(KenjakuMindToggleMessage.class, KenjakuMindToggleMessage::buffer, KenjakuMindToggleMessage::new,
			KenjakuMindToggleMessage::handler);
	}
}
