// Stand-in for Minecraft's BiomeManager: biome lookup during generation (no member used).
package net.minecraft.world.level.biome;

public class BiomeManager {
}
