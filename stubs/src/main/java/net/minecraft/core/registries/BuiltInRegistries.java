// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class BuiltInRegistries {
	public static final Registry<Codec<? extends ChunkGenerator>> f_256914_ = new Registry<>();

	private BuiltInRegistries() {
	}
}
