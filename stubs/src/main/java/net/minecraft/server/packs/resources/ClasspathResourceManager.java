// Stand-in for the client's resource manager: reads assets/<namespace>/<path> from the class path, the first copy winning.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ClasspathResourceManager implements ResourceManager {
	@Override
	public Optional<Resource> m_213713_(ResourceLocation location) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClasspathResourceManager.class.getClassLoader();
		}
		URL url = loader.getResource("assets/" + location.getNamespace() + "/" + location.getPath());
		return url == null ? Optional.empty() : Optional.of(new Resource(url));
	}
}
