package net.privomex.kenjaku.mixin;

import net.privomex.kenjaku.client.KenjakuClientDisguises;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Draws a possessor with the vessel's skin by handing the skin getter on to
 * {@link KenjakuClientDisguises#skinFor}.
 */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerSkinMixin {

   /**
    * A null answer (not possessing, or no skin known yet) leaves the vanilla skin in place.
    */
   @Inject(method = "m_108560_", at = @At("HEAD"), cancellable = true)
   private void kenjaku$disguiseSkin(CallbackInfoReturnable<ResourceLocation> cir) {
      ResourceLocation disguise = KenjakuClientDisguises.skinFor(((AbstractClientPlayer) (Object) this).m_20148_());
      if (disguise != null) cir.setReturnValue(disguise);
   }
}
