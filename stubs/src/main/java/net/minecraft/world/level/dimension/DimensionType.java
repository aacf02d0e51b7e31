// Stand-in for Minecraft's DimensionType.
package net.minecraft.world.level.dimension;

import com.google.gson.JsonObject;

import java.net.URL;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.StandInLoader;

/**
 * Holds only the lowest Y, the height and the effects id, where Minecraft's DimensionType has many
 * more fields, such as sky light and ceiling.
 */
public record DimensionType(int minY, int height, ResourceLocation effectsLocation) {
	public static DimensionType load(ResourceLocation id) {
		String path = "data/" + id.getNamespace() + "/dimension_type/" + id.getPath() + ".json";
		URL url = StandInLoader.resource(path);
		if (url == null) {
			throw new IllegalStateException("No dimension type " + id + " (" + path + ") on the classpath");
		}
		JsonObject json = StandInLoader.readJson(url);
		if (!json.has("min_y") || !json.has("height")) {
			throw new IllegalStateException("Dimension type " + id + " needs min_y and height");
		}
		String effects = json.has("effects") ? json.get("effects").getAsString() : "minecraft:overworld";
		return new DimensionType(json.get("min_y").getAsInt(), json.get("height").getAsInt(), new ResourceLocation(effects));
	}
}
