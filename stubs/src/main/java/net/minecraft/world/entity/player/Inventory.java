// Stand-in for Minecraft's Inventory.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
	public static final int OFFHAND_SLOT = 40;
	/**
	 * One flat array of 41 slots; Minecraft's Inventory keeps separate main, armor and offhand
	 * lists and takes its player.
	 */
	private final ItemStack[] items = new ItemStack[41];
	public int f_35977_;

	public Inventory() {
		Arrays.fill(items, ItemStack.f_41583_);
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	public ItemStack getSelected() {
		return items[f_35977_];
	}

	public boolean isEmpty() {
		return Arrays.stream(items).allMatch(ItemStack::m_41619_);
	}

	public void m_36006_(Inventory other) {
		for (int slot = 0; slot < items.length; slot++) {
			items[slot] = other.items[slot].m_41777_();
		}
		f_35977_ = other.f_35977_;
	}

	public ListTag m_36026_(ListTag list) {
		return ItemStack.saveSlots(items, list);
	}

	public void m_36035_(ListTag list) {
		ItemStack.loadSlots(items, list);
	}

	public void m_6211_() {
		Arrays.fill(items, ItemStack.f_41583_);
	}
}
