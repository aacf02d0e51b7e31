// Stand-in for Forge's RegisterEvent.
package net.minecraftforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
	private final ResourceKey<? extends Registry<?>> key;
	private final RegisterHelper<?> helper;

	public <T> RegisterEvent(ResourceKey<? extends Registry<T>> key, RegisterHelper<T> helper) {
		this.key = key;
		this.helper = helper;
	}

	public ResourceKey<? extends Registry<?>> getRegistryKey() {
		return key;
	}

	@SuppressWarnings("unchecked")
	public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
		if (this.key.equals(key)) {
			consumer.accept((RegisterHelper<T>) helper);
		}
	}

	@FunctionalInterface
	public interface RegisterHelper<T> {
		void register(ResourceLocation id, T value);
	}
}
