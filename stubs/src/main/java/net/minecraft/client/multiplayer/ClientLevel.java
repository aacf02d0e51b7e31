// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension, with its special effects and the players in it.
package net.minecraft.client.multiplayer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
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

	// The effects named by the dimension's type: data/<ns>/dimension/<path>.json gives the type, whose file names the
	// effects id. A dimension without a data file (the overworld) uses the overworld's.
	public static DimensionSpecialEffects effectsFor(ResourceKey<Level> dimension) {
		ResourceLocation id = dimension.location();
		String path = "data/" + id.getNamespace() + "/dimension/" + id.getPath() + ".json";
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClientLevel.class.getClassLoader();
		}
		try (InputStream in = loader.getResourceAsStream(path)) {
			if (in == null) {
				return DimensionSpecialEffects.forEffects(DimensionSpecialEffects.OVERWORLD_EFFECTS);
			}
			JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			return DimensionSpecialEffects.forType(DimensionType.load(ResourceLocation.parse(json.get("type").getAsString())));
		} catch (IOException e) {
			throw new UncheckedIOException("Can't read " + path, e);
		}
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
