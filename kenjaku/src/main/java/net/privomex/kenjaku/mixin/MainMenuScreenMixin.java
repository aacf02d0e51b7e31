/*
 * Adds a drawing step to the end of MainMenuScreen's m_7286_ method, so the Kenjaku icon is drawn
 * on top of everything that method already drew. The check against
 * KenjakuPossessionManager.hasKenjaku runs on each call, so the icon appears and disappears with
 * the player's state without any stored flag.
 */
package net.privomex.kenjaku.mixin;

import cursedfate.client.gui.MainMenuScreen;
import cursedfate.world.inventory.MainMenuMenu;

import net.privomex.kenjaku.possession.KenjakuPossessionManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the Kenjaku innate icon onto the menu screen while the local player
 * has Kenjaku.
 */
@Mixin(value = MainMenuScreen.class, remap = false)
public abstract class MainMenuScreenMixin extends AbstractContainerScreen<MainMenuMenu> {

   private static final ResourceLocation KENJAKU_INNATE_ICON =
      new ResourceLocation("kenjaku", "textures/screens/icon.png");

   /**
    * Exists only so the class can extend AbstractContainerScreen; mixin classes are never
    * constructed themselves.
    */
   private MainMenuScreenMixin(MainMenuMenu menu, Inventory inventory, Component title) {
      super(menu, inventory, title);
   }

   @Inject(method = "m_7286_", at = @At("TAIL"))
   private void kenjaku$drawInnateIcon(GuiGraphics graphics, float partialTick, int mouseX, int mouseY, CallbackInfo ci) {
      // The null test on f_91074_ comes first so hasKenjaku is never called with null.
      if (Minecraft.m_91087_().f_91074_ == null || !KenjakuPossessionManager.hasKenjaku(Minecraft.m_91087_().f_91074_)) {
         return;
      }
      // Passes offsets of -154 and -93 from f_97735_ and f_97736_, with 67 for each of the four
      // size arguments.
      graphics.m_280163_(KENJAKU_INNATE_ICON, this.f_97735_ - 154, this.f_97736_ - 93, 0.0F, 0.0F, 67, 67, 67, 67);
   }
}
