// Stand-in for Minecraft's BiomeSource.
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;

public abstract class BiomeSource {
	public static final Codec<BiomeSource> f_47888_ = Codec.of(BiomeSource::decode);

	/**
	 * Only the minecraft:fixed type decodes here; other types throw, unlike Minecraft's
	 * registry-based codec.
	 */
	private static BiomeSource decode(JsonElement json) {
		if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) {
			throw new IllegalStateException("Biome source without a type: " + json);
		}
		JsonObject object = json.getAsJsonObject();
		ResourceLocation type = new ResourceLocation(object.get("type").getAsString());
		if (type.equals(new ResourceLocation("minecraft", "fixed"))) {
			if (!object.has("biome")) {
				throw new IllegalStateException("Fixed biome source without a biome: " + json);
			}
			return new FixedBiomeSource(new ResourceLocation(object.get("biome").getAsString()));
		}
		throw new IllegalStateException("Unknown biome source type " + type);
	}
}
