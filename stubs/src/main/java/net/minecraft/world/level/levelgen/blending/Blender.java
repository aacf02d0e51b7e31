// Stand-in for Minecraft's Blender: blending with old chunks (no member used).
package net.minecraft.world.level.levelgen.blending;

public class Blender {
}
