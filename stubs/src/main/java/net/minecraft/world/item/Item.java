// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Item {
	private static final Map<ResourceLocation, Item> BY_ID = new LinkedHashMap<>();

	private ResourceLocation id;

	public Item(Item.Properties properties) {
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

	@Override
	public String toString() {
		return id != null ? id.getPath() : "unregistered item";
	}

	public static class Properties {
		/**
		 * The size is ignored here; Minecraft stores it as the item's stack limit.
		 */
		public Item.Properties m_41487_(int maxStackSize) {
			return this;
		}
	}
}
