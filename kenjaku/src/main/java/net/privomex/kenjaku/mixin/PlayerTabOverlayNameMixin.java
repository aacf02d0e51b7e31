/*
 * Rewrites what the tab list shows using the client-side disguise table in KenjakuClientDisguises.
 * Name lookups for possessors are answered early with the disguise name, and the finished player
 * list has possessed vessels removed, so a possession shows up as one entry under the disguise
 * name rather than two.
 */
package net.privomex.kenjaku.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.privomex.kenjaku.client.KenjakuClientDisguises;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shows a possessor's disguise name in the tab list and hides possessed
 * vessels from it.
 */
@Mixin(PlayerTabOverlay.class)
public class PlayerTabOverlayNameMixin {

   @Inject(method = "getNameForDisplay", at = @At("HEAD"), cancellable = true)
   private void kenjaku$disguiseTabName(PlayerInfo playerInfo, CallbackInfoReturnable<Component> cir) {
      UUID id = playerInfo.m_105312_().getId();
      // Players not possessing anyone, or with a null id, fall through to the normal name lookup.
      if (id == null || !KenjakuClientDisguises.isPossessing(id)) return;

      String name = KenjakuClientDisguises.nameFor(id);
      // If no name is stored, the return value is left alone and the normal lookup continues.
      if (name != null) cir.setReturnValue(Component.m_237113_(name));
   }

   @Inject(method = "getPlayerInfos", at = @At("RETURN"), cancellable = true)
   private void kenjaku$hidePossessedVessels(CallbackInfoReturnable<List<PlayerInfo>> cir) {
      List<PlayerInfo> original = cir.getReturnValue();
      boolean anyHidden = false;
      // This first pass only looks for a vessel, so the common case returns the original list
      // without copying it.
      for (PlayerInfo info : original) {
         if (KenjakuClientDisguises.isPossessedVessel(info.m_105312_().getId())) { anyHidden = true; break; }
      }
      if (!anyHidden) return;
      List<PlayerInfo> filtered = new ArrayList<>(original.size());
      for (PlayerInfo info : original) {
         if (!KenjakuClientDisguises.isPossessedVessel(info.m_105312_().getId())) filtered.add(info);
      }
      cir.setReturnValue(filtered);
   }
}
