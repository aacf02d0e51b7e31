// Stand-in for Minecraft's GenerationStep: only its carving kinds.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
	public enum Carving {
		AIR,
		LIQUID
	}
}
