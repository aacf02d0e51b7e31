// Stand-in for Minecraft's FixedBiomeSource.
package net.minecraft.world.level.biome;

import net.minecraft.resources.ResourceLocation;

public class FixedBiomeSource extends BiomeSource {
	private final ResourceLocation biome;

	/**
	 * Takes a biome id, not a Holder.
	 */
	public FixedBiomeSource(ResourceLocation biome) {
		this.biome = biome;
	}

	@Override
	public String toString() {
		return "FixedBiomeSource[" + biome + "]";
	}
}
