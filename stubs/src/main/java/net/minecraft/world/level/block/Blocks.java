// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public final class Blocks {
	public static final Block f_50069_ = vanilla("stone");
	public static final Block f_50493_ = vanilla("dirt");
	public static final Block f_50440_ = vanilla("grass_block");
	public static final Block f_50652_ = vanilla("cobblestone");
	public static final Block f_49994_ = vanilla("gravel");
	public static final Block f_49992_ = vanilla("sand");
	public static final Block f_50334_ = vanilla("andesite");
	public static final Block f_50122_ = vanilla("granite");
	public static final Block f_50228_ = vanilla("diorite");
	public static final Block f_49999_ = vanilla("oak_log");
	public static final Block f_50050_ = vanilla("oak_leaves");
	public static final Block f_50001_ = vanilla("birch_log");
	public static final Block f_50000_ = vanilla("spruce_log");
	public static final Block f_50134_ = vanilla("netherrack");
	public static final Block f_50062_ = vanilla("sandstone");
	public static final Block f_50129_ = vanilla("clay");
	public static final Block f_50127_ = vanilla("snow_block");
	public static final Block f_50126_ = vanilla("ice");
	public static final Block f_50354_ = vanilla("packed_ice");
	public static final Block f_50135_ = vanilla("soul_sand");
	public static final Block f_50058_ = vanilla("glass");
	public static final Block f_50079_ = vanilla("mossy_cobblestone");
	public static final Block f_50141_ = vanilla("glowstone");
	public static final Block f_50080_ = vanilla("obsidian");
	public static final Block f_50078_ = vanilla("bookshelf");
	public static final Block f_50133_ = vanilla("pumpkin");
	public static final Block f_50186_ = vanilla("melon");
	public static final Block f_50335_ = vanilla("hay_block");
	public static final Block f_50453_ = vanilla("bone_block");
	public static final Block f_50259_ = vanilla("end_stone");
	public static final Block f_50386_ = vanilla("sea_lantern");
	public static final Block f_50374_ = vanilla("slime_block");
	public static final Block f_49997_ = vanilla("coal_ore");
	public static final Block f_49996_ = vanilla("iron_ore");
	public static final Block f_152505_ = vanilla("copper_ore");
	public static final Block f_50331_ = vanilla("nether_quartz_ore");
	public static final Block f_50173_ = vanilla("redstone_ore");
	public static final Block f_49995_ = vanilla("gold_ore");
	public static final Block f_50059_ = vanilla("lapis_ore");
	public static final Block f_50089_ = vanilla("diamond_ore");
	public static final Block f_50264_ = vanilla("emerald_ore");
	public static final Block f_50722_ = vanilla("ancient_debris");
	/**
	 * Water and lava are plain blocks here, with no fluid state or level property, unlike
	 * Minecraft's LiquidBlock.
	 */
	public static final Block f_49990_ = vanilla("water");
	public static final Block f_49991_ = vanilla("lava");
	public static final Block f_50077_ = vanilla("tnt");
	public static final Block f_50056_ = vanilla("sponge");
	public static final Block f_50085_ = vanilla("spawner");
	public static final Block f_50016_ = vanilla("air");
	public static final Block f_50729_ = vanilla("lodestone");
	public static final Block f_50752_ = vanilla("bedrock");

	private Blocks() {
	}

	/**
	 * Makes plain Block objects that enter no registry, so blocks cannot be looked up by id,
	 * unlike Minecraft's built-in block registry.
	 */
	private static Block vanilla(String path) {
		return new Block(new ResourceLocation("minecraft", path));
	}
}
