// Stand-in for Minecraft's WorldDimensions.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.fml.loading.StandInLoader;

public final class WorldDimensions {
	private static final Pattern DIMENSION_FILE = Pattern.compile("data/([^/]+)/dimension/(.+)\\.json");

	private WorldDimensions() {
	}

	public record Stem(ResourceLocation dimensionType, ChunkGenerator generator) {
	}

	/**
	 * Minecraft's WorldDimensions has no such loader; this stub maps each
	 * data/<namespace>/dimension/<path>.json in classpath roots holding pack.mcmeta to a Stem,
	 * keeping the first file per id, sorted by id.
	 */
	public static Map<ResourceLocation, Stem> load() {
		Map<ResourceLocation, Stem> dimensions = new TreeMap<>();
		for (Map<String, URL> files : StandInLoader.rootsHolding("pack.mcmeta")) {
			files.forEach((name, url) -> {
				Matcher matcher = DIMENSION_FILE.matcher(name);
				if (matcher.matches()) {
					dimensions.computeIfAbsent(new ResourceLocation(matcher.group(1), matcher.group(2)), id -> decode(url));
				}
			});
		}
		return dimensions;
	}

	private static Stem decode(URL url) {
		JsonObject json = StandInLoader.readJson(url);
		ResourceLocation dimensionType = new ResourceLocation(member(json, "type", url).getAsString());
		JsonObject generator = member(json, "generator", url).getAsJsonObject();
		ResourceLocation generatorType = new ResourceLocation(member(generator, "type", url).getAsString());
		Codec<? extends ChunkGenerator> codec = BuiltInRegistries.f_256914_.get(generatorType);
		if (codec == null) {
			throw new IllegalStateException("Unknown chunk generator type " + generatorType + " in " + url);
		}
		return new Stem(dimensionType, codec.decode(generator));
	}

	private static JsonElement member(JsonObject json, String name, URL url) {
		JsonElement value = json.get(name);
		if (value == null) {
			throw new IllegalStateException("No \"" + name + "\" in " + url);
		}
		return value;
	}
}
