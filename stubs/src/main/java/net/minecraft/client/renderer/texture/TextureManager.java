// Stand-in for Minecraft's TextureManager.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
	private final Map<ResourceLocation, AbstractTexture> byPath = new ConcurrentHashMap<>();
	private final ResourceManager resourceManager;

	public TextureManager(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	public void m_118495_(ResourceLocation location, AbstractTexture texture) {
		texture.load(resourceManager);
		AbstractTexture previous = byPath.put(location, texture);
		if (previous != null && previous != texture) {
			previous.close();
		}
	}

	public AbstractTexture m_118506_(ResourceLocation location) {
		// An unknown location gives null in this stub, unlike Minecraft, which registers a new
		// texture for it.
		return byPath.get(location);
	}

	public void m_118513_(ResourceLocation location) {
		AbstractTexture texture = byPath.remove(location);
		if (texture != null) {
			texture.close();
		}
	}

	public Map<ResourceLocation, AbstractTexture> textures() {
		return Map.copyOf(byPath);
	}
}
