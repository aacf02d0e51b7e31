// Stand-in for Minecraft's PlayerEnderChestContainer.
package net.minecraft.world.inventory;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's, it is not a SimpleContainer, so it has no listeners.
 */
public class PlayerEnderChestContainer {
	private final ItemStack[] items = new ItemStack[27];

	public PlayerEnderChestContainer() {
		java.util.Arrays.fill(items, ItemStack.f_41583_);
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	public ListTag m_7927_() {
		return ItemStack.saveSlots(items, new ListTag());
	}

	public void m_7797_(ListTag list) {
		ItemStack.loadSlots(items, list);
	}
}
