/*
 * Sends a possessor's disguise to clients, or a request to drop it, where the handler writes it
 * into or removes it from KenjakuClientDisguises. The wire layout varies: buffer writes the
 * possessor id and clear flag, and only a non-clear message adds the vessel id, name and stitches
 * flag; the buffer-reading constructor must read in exactly that order.
 */
package net.privomex.kenjaku.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.privomex.kenjaku.KenjakuMod;
import net.privomex.kenjaku.client.KenjakuClientDisguises;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;

/** Syncs a possessor's disguise (vessel id, name and stitches flag) to the client, or clears it. */
public class KenjakuSkinSyncMessage {

	private final UUID possessorId;
	private final UUID victimId;
	private final String vesselName;
	private final boolean clear;
	private final boolean stitches;

	public KenjakuSkinSyncMessage(UUID possessorId, UUID victimId, String vesselName, boolean clear) {
		// This shorter form defaults stitches to true.
		this(possessorId, victimId, vesselName, clear, true);
	}

	public KenjakuSkinSyncMessage(UUID possessorId, UUID victimId, String vesselName, boolean clear, boolean stitches) {
		this.possessorId = possessorId;
		this.victimId = victimId;
		this.vesselName = vesselName;
		this.clear = clear;
		this.stitches = stitches;
	}

	public KenjakuSkinSyncMessage(FriendlyByteBuf buffer) {
		this.possessorId = buffer.m_130259_();
		this.clear = buffer.readBoolean();
		// A clear message carries nothing after the flag, so the other fields get fixed values:
		// null ids and name, stitches true.
		if (this.clear) {
			this.victimId = null;
			this.vesselName = null;
			this.stitches = true;
		} else {
			this.victimId = buffer.m_130259_();
			this.vesselName = buffer.m_130277_();
			this.stitches = buffer.readBoolean();
		}
	}

	public static void buffer(KenjakuSkinSyncMessage message, FriendlyByteBuf buffer) {
		buffer.m_130077_(message.possessorId);
		buffer.writeBoolean(message.clear);
		if (!message.clear) {
			buffer.m_130077_(message.victimId);
			// A null name goes out as an empty string, so the receiver sees "" rather than null.
			buffer.m_130070_(message.vesselName == null ? "" : message.vesselName);
			buffer.writeBoolean(message.stitches);
		}
	}

	public static void handler(KenjakuSkinSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Runs only on a client; there a clear message removes the possessor's entry and any other
		// message sets it.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
			if (message.clear) {
				KenjakuClientDisguises.clear(message.possessorId);
			} else {
				KenjakuClientDisguises.set(message.possessorId, message.victimId, message.vesselName,
					message.stitches);
			}
		}));
		context.setPacketHandled(true);
	}

	public static void registerMessage(FMLCommonSetupEvent event) {
		KenjakuMod.addNetworkMessage(KenjakuSkinSyncMessage.class, KenjakuSkinSyncMessage::buffer, KenjakuSkinSyncMessage::new,
			KenjakuSkinSyncMessage::handler);
	}
}
