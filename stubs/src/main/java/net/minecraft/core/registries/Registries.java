// Stand-in for Minecraft's Registries.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.sounds.SoundEvent;

public final class Registries {
	public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension"));
	public static final ResourceKey<Registry<Codec<? extends ChunkGenerator>>> f_256783_ = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "worldgen/chunk_generator"));
	public static final ResourceKey<Registry<Item>> ITEM = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "item"));
	public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "sound_event"));

	private Registries() {
	}
}
