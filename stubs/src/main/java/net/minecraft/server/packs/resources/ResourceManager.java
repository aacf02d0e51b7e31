// Stand-in for Minecraft's ResourceManager: finds a resource pack file by its location.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
	Optional<Resource> m_213713_(ResourceLocation location);
}
