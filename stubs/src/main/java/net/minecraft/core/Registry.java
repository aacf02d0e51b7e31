// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
	private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
	private boolean frozen;

	public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
		if (registry.frozen) {
			throw new IllegalStateException("Registry is already frozen (trying to add key " + id + ")");
		}
		registry.entries.put(id, value);
		return value;
	}

	// Built-in registries take entries while RegisterEvent runs, then refuse them.
	public void freeze() {
		frozen = true;
	}

	public T get(ResourceLocation id) {
		return entries.get(id);
	}

	public Set<ResourceLocation> keySet() {
		return entries.keySet();
	}
}
