// Stand-in for Minecraft's LevelHeightAccessor.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
}
