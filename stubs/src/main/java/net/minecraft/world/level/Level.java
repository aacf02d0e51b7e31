// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public abstract class Level implements LevelAccessor {
	public record PlayedSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

	private final ResourceKey<Level> dimension;
	private final boolean clientSide;
	private final ChunkGenerator generator;
	private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
	protected long gameTime;
	public final List<PlayedSound> playedSounds = new ArrayList<>();

	protected Level(ResourceKey<Level> dimension, boolean clientSide, ChunkGenerator generator) {
		this.dimension = dimension;
		this.clientSide = clientSide;
		this.generator = generator;
	}

	public ResourceKey<Level> m_46472_() {
		return dimension;
	}

	public boolean m_5776_() {
		return clientSide;
	}

	public long m_46467_() {
		return gameTime;
	}

	public LevelChunk getChunk(ChunkPos pos) {
		// Generates a missing chunk at once on first access; there is no chunk source or loading.
		return chunks.computeIfAbsent(pos, this::createChunk);
	}

	private LevelChunk createChunk(ChunkPos pos) {
		LevelChunk chunk = new LevelChunk(pos);
		if (generator != null) {
			generator.m_213974_(Runnable::run, new Blender(), new RandomState(), new StructureManager(), chunk).join();
		}
		return chunk;
	}

	public BlockState m_8055_(BlockPos pos) {
		return getChunk(new ChunkPos(pos)).getBlockState(pos);
	}

	public BlockEntity getBlockEntity(BlockPos pos) {
		return getChunk(new ChunkPos(pos)).getBlockEntity(pos);
	}

	/**
	 * Always reports success and sends no block updates; Minecraft returns false when nothing
	 * changes and notifies neighbors.
	 */
	public boolean m_46597_(BlockPos pos, BlockState state) {
		getChunk(new ChunkPos(pos)).m_6978_(pos, state, false);
		return true;
	}

	/**
	 * Only records the sound in playedSounds; Minecraft plays it or sends it to nearby players.
	 */
	public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playedSounds.add(new PlayedSound(except, pos, sound, source, volume, pitch));
	}
}
