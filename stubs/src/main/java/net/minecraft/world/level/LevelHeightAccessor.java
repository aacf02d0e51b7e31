// Stand-in for Minecraft's LevelHeightAccessor: a level's height bounds (no member used).
package net.minecraft.world.level;

public interface LevelHeightAccessor {
}
