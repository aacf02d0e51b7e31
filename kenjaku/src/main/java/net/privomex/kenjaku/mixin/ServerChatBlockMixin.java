/*
 * Hooks the server's handling of chat and typed-command packets on each player connection. Chat
 * from a restricted vessel is cancelled before normal handling and handed to relayVesselWhisper; a
 * typed command that shouldBlockTypedCommand rejects is cancelled and the sender is told through
 * notifyCommandBlocked.
 */
package net.privomex.kenjaku.mixin;

import net.privomex.kenjaku.possession.KenjakuPossessionManager;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts chat from restricted vessels, relaying it as a whisper instead,
 * and blocks their typed commands.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public class ServerChatBlockMixin {

   @Shadow
   public ServerPlayer f_9743_;

   @Inject(method = "handleChat", at = @At("HEAD"), cancellable = true)
   private void kenjaku$blockPossessedVesselChat(ServerboundChatPacket packet, CallbackInfo ci) {
      ServerPlayer sender = this.f_9743_;
      if (sender == null || !KenjakuPossessionManager.isVesselChatRestricted(sender)) return;

      // Cancelling at HEAD skips the whole original handler, so the relay is the only thing done
      // with the message.
      ci.cancel();
      String message = packet.f_133827_();
      // The text is copied out of the packet first, and the relay is queued through f_8924_'s
      // execute rather than run inside this handler.
      sender.f_8924_.execute(() -> KenjakuPossessionManager.relayVesselWhisper(sender, message));
   }

   @Inject(method = "handleChatCommand", at = @At("HEAD"), cancellable = true)
   private void kenjaku$blockPossessedVesselCommand(ServerboundChatCommandPacket packet, CallbackInfo ci) {
      ServerPlayer sender = this.f_9743_;
      if (sender == null) return;

      if (KenjakuPossessionManager.shouldBlockTypedCommand(sender)) {
         ci.cancel();
         sender.f_8924_.execute(() -> KenjakuPossessionManager.notifyCommandBlocked(sender));
      }
   }
}
