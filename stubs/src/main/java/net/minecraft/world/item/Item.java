// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Item {
	private static final Map<ResourceLocation, Item> BY_ID = new LinkedHashMap<>();

	private final int maxStackSize;
	private ResourceLocation id;

	public Item(Item.Properties properties) {
		this.maxStackSize = properties.maxStackSize;
	}

	public static synchronized void register(ResourceLocation id, Item item) {
		BY_ID.put(id, item);
		item.id = id;
	}

	public static synchronized Item byId(ResourceLocation id) {
		Item item = BY_ID.get(id);
		return item != null ? item : Items.f_41852_;
	}

	public ResourceLocation getId() {
		return id;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	@Override
	public String toString() {
		return id != null ? id.getPath() : "unregistered item";
	}

	public static class Properties {
		private int maxStackSize = 64;

		public Properties() {
		}

		public Item.Properties m_41487_(int maxStackSize) {
			this.maxStackSize = maxStackSize;
			return this;
		}
	}
}
