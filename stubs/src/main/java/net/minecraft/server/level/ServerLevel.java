// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class ServerLevel extends Level {
	public record SentParticles(ParticleOptions options, double x, double y, double z, int count) {
	}

	private final List<ServerPlayer> players = new ArrayList<>();
	private final DimensionDataStorage dataStorage;
	private final BlockPos spawn;
	public final List<SentParticles> sentParticles = new ArrayList<>();

	public ServerLevel(ResourceKey<Level> dimension, ChunkGenerator generator, DimensionDataStorage dataStorage, BlockPos spawn) {
		super(dimension, false, generator);
		this.dataStorage = dataStorage;
		this.spawn = spawn;
	}

	public List<ServerPlayer> m_6907_() {
		return players;
	}

	public void addPlayer(ServerPlayer player) {
		players.add(player);
	}

	public void removePlayer(ServerPlayer player) {
		players.remove(player);
	}

	public BlockPos m_220360_() {
		return spawn;
	}

	public DimensionDataStorage m_8895_() {
		return dataStorage;
	}

	/**
	 * Only records the call and returns count, while Minecraft sends particle packets to nearby
	 * players and returns how many were sent.
	 */
	public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		sentParticles.add(new SentParticles(options, x, y, z, count));
		return count;
	}

	/**
	 * Only advances game time, while Minecraft also ticks weather, chunks, entities and block
	 * updates.
	 */
	public void tick() {
		gameTime++;
	}

	public List<BlockPos> explode(BlockPos center, int radius) {
		List<BlockPos> affected = new ArrayList<>();
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -radius; dy <= radius; dy++) {
				for (int dz = -radius; dz <= radius; dz++) {
					BlockPos pos = center.m_7918_(dx, dy, dz);
					if (dx * dx + dy * dy + dz * dz <= radius * radius && !m_8055_(pos).m_60713_(Blocks.f_50016_)) {
						affected.add(pos);
					}
				}
			}
		}
		ExplosionEvent.Detonate event = new ExplosionEvent.Detonate(this, affected);
		MinecraftForge.EVENT_BUS.post(event);
		for (BlockPos pos : event.getAffectedBlocks()) {
			m_46597_(pos, Blocks.f_50016_.m_49966_());
		}
		return event.getAffectedBlocks();
	}
}
