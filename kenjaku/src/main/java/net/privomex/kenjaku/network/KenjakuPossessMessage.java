/*
 * Acts as an empty network message that asks the server to attempt a possession for the sending
 * player. Nothing is written or read, so the packet is only its ID. The handler defers
 * `KenjakuPossessionManager.tryUsePossession` onto the main thread and marks the packet handled at
 * once.
 */
package net.privomex.kenjaku.network;

import java.util.function.Supplier;

import net.privomex.kenjaku.KenjakuMod;
import net.privomex.kenjaku.possession.KenjakuPossessionManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/** Sent by the client when the possess key is pressed. */
public class KenjakuPossessMessage {

	public KenjakuPossessMessage() {
	}

	public KenjakuPossessMessage(FriendlyByteBuf buffer) {
	}

	public static void buffer(KenjakuPossessMessage message, FriendlyByteBuf buffer) {
	}

	public static void handler(KenjakuPossessMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Deferred so that the attempt runs on the server thread between ticks rather than on the
		// network thread.
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			// A null sender means there is no server player to act for, as when the packet is
			// received on the client.
			if (sender != null) {
				KenjakuPossessionManager.tryUsePossession(sender);
			}
		});
		context.setPacketHandled(true);
	}

	/**
	 * The ID comes from registration order in KenjakuMod.addNetworkMessage.
	 */
	public static void registerMessage(FMLCommonSetupEvent event) {
		KenjakuMod.addNetworkMessage(KenjakuPossessMessage.class, KenjakuPossessMessage::buffer, KenjakuPossessMessage::new,
			KenjakuPossessMessage::handler);
	}
}
