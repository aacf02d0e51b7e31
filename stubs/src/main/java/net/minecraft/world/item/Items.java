// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class Items {
	public static final Item f_41852_ = register("air", new Item.Properties());
	public static final Item f_41959_ = register("diamond_block", new Item.Properties());
	public static final Item f_42110_ = register("emerald_block", new Item.Properties());
	public static final Item f_42418_ = register("netherite_ingot", new Item.Properties());
	public static final Item f_42686_ = register("nether_star", new Item.Properties());
	public static final Item f_42383_ = register("iron_sword", new Item.Properties().m_41487_(1));
	public static final Item f_42388_ = register("diamond_sword", new Item.Properties().m_41487_(1));
	public static final Item f_42398_ = register("stick", new Item.Properties());

	private Items() {
	}

	/**
	 * Registers into the stub's own map rather than Minecraft's built-in item registry.
	 */
	private static Item register(String path, Item.Properties properties) {
		Item item = new Item(properties);
		Item.register(new ResourceLocation("minecraft", path), item);
		return item;
	}
}
