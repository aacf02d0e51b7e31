// Stand-in for Minecraft's RandomState: a world's noise and random settings (no member used).
package net.minecraft.world.level.levelgen;

public class RandomState {
}
