// Stand-in for Minecraft's PlayerEnderChestContainer.
package net.minecraft.world.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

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
		ListTag list = new ListTag();
		for (int slot = 0; slot < items.length; slot++) {
			if (!items[slot].m_41619_()) {
				CompoundTag tag = new CompoundTag();
				tag.putByte("Slot", (byte) slot);
				items[slot].m_41739_(tag);
				list.add(tag);
			}
		}
		return list;
	}

	public void m_7797_(ListTag list) {
		java.util.Arrays.fill(items, ItemStack.f_41583_);
		for (Tag element : list) {
			CompoundTag tag = (CompoundTag) element;
			int slot = tag.getByte("Slot") & 255;
			if (slot < items.length) {
				items[slot] = ItemStack.m_41712_(tag);
			}
		}
	}
}
