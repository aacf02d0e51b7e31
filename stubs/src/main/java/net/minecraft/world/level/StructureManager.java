// Stand-in for Minecraft's StructureManager: structure lookup during generation (no member used).
package net.minecraft.world.level;

public class StructureManager {
}
