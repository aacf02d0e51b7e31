// Stand-in for Minecraft's WorldGenRegion: the area a generation step works in (no member used).
package net.minecraft.server.level;

public class WorldGenRegion {
}
