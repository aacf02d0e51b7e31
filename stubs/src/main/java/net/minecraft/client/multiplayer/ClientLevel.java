// Stand-in for Minecraft's ClientLevel.
package net.minecraft.client.multiplayer;

import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.fml.loading.StandInLoader;

public class ClientLevel extends Level {
	public static final ResourceKey<Level> OVERWORLD =
			ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

	private final ClientPacketListener connection;
	private final DimensionSpecialEffects effects;
	private final Map<UUID, AbstractClientPlayer> players = new ConcurrentHashMap<>();

	public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension, DimensionSpecialEffects effects) {
		super(dimension, true, null);
		this.connection = connection;
		this.effects = effects;
	}

	public static DimensionSpecialEffects effectsFor(ResourceKey<Level> dimension) {
		ResourceLocation id = dimension.location();
		URL url = StandInLoader.resource("data/" + id.getNamespace() + "/dimension/" + id.getPath() + ".json");
		if (url == null) {
			return DimensionSpecialEffects.forEffects(DimensionSpecialEffects.OVERWORLD_EFFECTS);
		}
		String type = StandInLoader.readJson(url).get("type").getAsString();
		return DimensionSpecialEffects.forType(DimensionType.load(ResourceLocation.parse(type)));
	}

	public ClientPacketListener connection() {
		return connection;
	}

	public DimensionSpecialEffects effects() {
		return effects;
	}

	public void addPlayer(AbstractClientPlayer player) {
		players.put(player.m_20148_(), player);
	}

	public void removePlayer(UUID id) {
		players.remove(id);
	}

	public AbstractClientPlayer getPlayer(UUID id) {
		return players.get(id);
	}

	public Collection<AbstractClientPlayer> players() {
		return List.copyOf(players.values());
	}
}
