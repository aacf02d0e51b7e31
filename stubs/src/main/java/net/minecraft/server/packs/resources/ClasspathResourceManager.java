// Stand-in for the client's resource manager.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.StandInLoader;

public class ClasspathResourceManager implements ResourceManager {
	@Override
	public Optional<Resource> m_213713_(ResourceLocation location) {
		URL url = StandInLoader.resource("assets/" + location.getNamespace() + "/" + location.getPath());
		return url == null ? Optional.empty() : Optional.of(new Resource(url));
	}
}
