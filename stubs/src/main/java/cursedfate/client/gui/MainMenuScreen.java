// Stand-in for the companion mod's MainMenuScreen.
package cursedfate.client.gui;

import cursedfate.world.inventory.MainMenuMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class MainMenuScreen extends AbstractContainerScreen<MainMenuMenu> {
	public static final ResourceLocation BACKGROUND = new ResourceLocation("cursedfate", "textures/screens/main_menu.png");

	public MainMenuScreen(MainMenuMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.m_280163_(BACKGROUND, f_97735_, f_97736_, 0.0F, 0.0F, imageWidth, imageHeight, imageWidth, imageHeight);
	}
}
