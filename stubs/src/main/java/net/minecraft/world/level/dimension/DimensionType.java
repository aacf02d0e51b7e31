// Stand-in for Minecraft's DimensionType: a dimension's height range and effects, read from its data file.
package net.minecraft.world.level.dimension;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

public record DimensionType(int minY, int height, ResourceLocation effectsLocation) {
	public static DimensionType load(ResourceLocation id) {
		String path = "data/" + id.getNamespace() + "/dimension_type/" + id.getPath() + ".json";
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = DimensionType.class.getClassLoader();
		}
		try (InputStream in = loader.getResourceAsStream(path)) {
			if (in == null) {
				throw new IllegalStateException("No dimension type " + id + " (" + path + ") on the classpath");
			}
			JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			if (!json.has("min_y") || !json.has("height")) {
				throw new IllegalStateException("Dimension type " + id + " needs min_y and height");
			}
			// Vanilla's default when "effects" is left out.
			String effects = json.has("effects") ? json.get("effects").getAsString() : "minecraft:overworld";
			return new DimensionType(json.get("min_y").getAsInt(), json.get("height").getAsInt(), ResourceLocation.parse(effects));
		} catch (IOException e) {
			throw new UncheckedIOException("Can't read " + path, e);
		}
	}
}
