/*
 * Carries a single boolean to the receiving side, where the handler applies it through
 * KenjakuScreenFlash.set. buffer and the buffer-reading constructor form the encode and decode
 * pair that registerMessage hands to KenjakuMod.addNetworkMessage.
 */
package net.privomex.kenjaku.network;

import java.util.function.Supplier;

import net.privomex.kenjaku.KenjakuMod;
import net.privomex.kenjaku.client.KenjakuScreenFlash;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/** Tells the client to start or stop the screen flash. */
public class KenjakuScreenFlashMessage {

	private final boolean active;

	public KenjakuScreenFlashMessage(boolean active) {
		this.active = active;
	}

	public KenjakuScreenFlashMessage(FriendlyByteBuf buffer) {
		this.active = buffer.readBoolean();
	}

	public static void buffer(KenjakuScreenFlashMessage message, FriendlyByteBuf buffer) {
		buffer.writeBoolean(message.active);
	}

	public static void handler(KenjakuScreenFlashMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		boolean active = message.active;
		// The flag is copied to a local before queueing; DistExecutor makes the set call run only
		// on a client, so a dedicated server receiving this does nothing.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> KenjakuScreenFlash.set(active)));
		context.setPacketHandled(true);
	}

	public static void registerMessage(FMLCommonSetupEvent event) {
		KenjakuMod.addNetworkMessage(KenjakuScreenFlashMessage.class, KenjakuScreenFlashMessage::buffer, KenjakuScreenFlashMessage::new,
			KenjakuScreenFlashMessage::handler);
	}
}
