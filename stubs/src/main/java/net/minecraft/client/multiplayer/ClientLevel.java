// Stand-in for Minecraft's ClientLevel.
package net.minecraft.client.multiplayer;

import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.fml.loading.StandInLoader;

public class ClientLevel extends Level {
	private final DimensionSpecialEffects effects;
	private final Map<UUID, AbstractClientPlayer> players = new ConcurrentHashMap<>();

	public ClientLevel(ResourceKey<Level> dimension, DimensionSpecialEffects effects) {
		super(dimension, true, null);
		this.effects = effects;
	}

	/**
	 * Finds effects by reading the dimension's JSON through the loader, falling back to overworld
	 * effects; Minecraft's level takes them from its dimension type.
	 */
	public static DimensionSpecialEffects effectsFor(ResourceKey<Level> dimension) {
		ResourceLocation id = dimension.m_135782_();
		URL url = StandInLoader.resource("data/" + id.getNamespace() + "/dimension/" + id.getPath() + ".json");
		if (url == null) {
			return DimensionSpecialEffects.forEffects(DimensionSpecialEffects.OVERWORLD_EFFECTS);
		}
		String type = StandInLoader.readJson(url).get("type").getAsString();
		return DimensionSpecialEffects.forType(DimensionType.load(new ResourceLocation(type)));
	}

	public DimensionSpecialEffects effects() {
		return effects;
	}

	public void addPlayer(AbstractClientPlayer player) {
		players.put(player.m_20148_(), player);
	}

	public AbstractClientPlayer getPlayer(UUID id) {
		return players.get(id);
	}
}
