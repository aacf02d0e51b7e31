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

/**
 * Carries the possessor → victim UUID mapping to nearby clients.
 *
 * clear=true  → remove disguise for this possessor (end of possession)
 * clear=false → map possessorId's appearance to victimId
 *
 * Byte layout:
 *   possessorId    UUID   (16 bytes)
 *   clear          bool   (1 byte)
 *   [if !clear]  victimId    UUID   (16 bytes)
 *                vesselName  String (empty when unknown)
 */
public class KenjakuSkinSyncMessage {

    private final UUID    possessorId;
    private final UUID    victimId;
    /**
     * Null when clear is true.
     */
    private final String  vesselName;     // victim's name — cached by
                                          // recipients as a fallback
                                          // name source
    private final boolean clear;

    public KenjakuSkinSyncMessage(UUID possessorId, UUID victimId,
                                   String vesselName, boolean clear) {
        this.possessorId = possessorId;
        this.victimId    = victimId;
        this.vesselName  = vesselName;
        this.clear       = clear;
    }

    /**
     * The read order must match buffer exactly: possessorId, clear, then victimId and name only
     * when clear is false.
     */
    public KenjakuSkinSyncMessage(FriendlyByteBuf buf) {
        this.possessorId = buf.m_130259_();
        this.clear       = buf.readBoolean();
        if (!clear) {
            this.victimId   = buf.m_130259_();
            this.vesselName = buf.m_130277_();
        } else {
            // A clear message carries no victim, and the handler uses only possessorId.
            this.victimId   = null;
            this.vesselName = null;
        }
    }

    public static void buffer(KenjakuSkinSyncMessage msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.possessorId);
        buf.writeBoolean(msg.clear);
        if (!msg.clear) {
            buf.m_130077_(msg.victimId);
            // A null name is sent as "", which the client treats as unknown.
            buf.m_130070_(msg.vesselName != null ? msg.vesselName : "");
        }
    }

    public static void handler(KenjakuSkinSyncMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work is queued for the main thread. DistExecutor limits it to the client, where
        // KenjakuClientDisguises exists.
        context.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                if (msg.clear) {
                    KenjakuClientDisguises.clear(msg.possessorId);
                } else {
                    KenjakuClientDisguises.set(msg.possessorId, msg.victimId, msg.vesselName);
                }
            })
        );
        // The packet is marked handled before the queued work has run.
        context.setPacketHandled(true);
    }

    public static void registerMessage(FMLCommonSetupEvent event) {
        KenjakuMod.addNetworkMessage(
            KenjakuSkinSyncMessage.class,
            KenjakuSkinSyncMessage::buffer,
            KenjakuSkinSyncMessage::new,
            KenjakuSkinSyncMessage::handler
        );
    }
}
