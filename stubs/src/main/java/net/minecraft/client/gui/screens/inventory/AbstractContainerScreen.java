// Stand-in for Minecraft's AbstractContainerScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> {
	protected final T menu;
	protected final Inventory inventory;
	protected final Component title;
	protected int imageWidth = 176;
	protected int imageHeight = 166;
	protected int f_97735_;
	protected int f_97736_;
	public int width;
	public int height;

	public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
		this.menu = menu;
		this.inventory = inventory;
		this.title = title;
	}

	public void init(int width, int height) {
		this.width = width;
		this.height = height;
		f_97735_ = (width - imageWidth) / 2;
		f_97736_ = (height - imageHeight) / 2;
	}

	public void render(GuiGraphics graphics) {
		init(width, height);
		// Recomputes layout on each render and passes partial tick 0 and mouse 0,0, where
		// Minecraft passes the caller's real values.
		m_7286_(graphics, 0.0F, 0, 0);
	}

	protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

	public int leftPos() {
		return f_97735_;
	}

	public int topPos() {
		return f_97736_;
	}
}
