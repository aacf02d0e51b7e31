// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Stacks here carry no NBT tag, damage or capabilities, so save and copy keep only item and count.
 */
public class ItemStack {
	public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

	private final Item item;
	private int count;

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item != null ? item : Items.f_41852_;
		this.count = count;
	}

	public static ItemStack m_41712_(CompoundTag tag) {
		Item item = Item.byId(new ResourceLocation(tag.m_128461_("id")));
		ItemStack stack = new ItemStack(item, tag.m_128451_("Count"));
		return stack.m_41619_() ? f_41583_ : stack;
	}

	/**
	 * Minecraft keeps this slot-list saving in ContainerHelper rather than on ItemStack.
	 */
	public static ListTag saveSlots(ItemStack[] items, ListTag list) {
		for (int slot = 0; slot < items.length; slot++) {
			if (!items[slot].m_41619_()) {
				CompoundTag tag = new CompoundTag();
				tag.putByte("Slot", (byte) slot);
				list.add(items[slot].m_41739_(tag));
			}
		}
		return list;
	}

	public static void loadSlots(ItemStack[] items, ListTag list) {
		Arrays.fill(items, f_41583_);
		for (Tag element : list) {
			CompoundTag tag = (CompoundTag) element;
			int slot = tag.getByte("Slot") & 255;
			if (slot < items.length) {
				items[slot] = m_41712_(tag);
			}
		}
	}

	public CompoundTag m_41739_(CompoundTag tag) {
		ResourceLocation id = getItem().getId();
		tag.m_128359_("id", id != null ? id.toString() : "minecraft:air");
		tag.putByte("Count", (byte) count);
		return tag;
	}

	public boolean m_41619_() {
		return item == Items.f_41852_ || count <= 0;
	}

	public Item m_41720_() {
		return getItem();
	}

	public boolean m_150930_(Item other) {
		return getItem() == other;
	}

	public int m_41613_() {
		return m_41619_() ? 0 : count;
	}

	public void m_41764_(int count) {
		this.count = count;
	}

	public void m_41774_(int amount) {
		m_41764_(count - amount);
	}

	public ItemStack m_41777_() {
		return m_41619_() ? f_41583_ : new ItemStack(item, count);
	}

	private Item getItem() {
		return m_41619_() ? Items.f_41852_ : item;
	}

	@Override
	public String toString() {
		return m_41613_() + " " + getItem();
	}
}
