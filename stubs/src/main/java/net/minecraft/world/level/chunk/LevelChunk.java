// Stand-in for Minecraft's LevelChunk.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
	private final Map<BlockPos, BlockState> states = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

	public LevelChunk(ChunkPos pos) {
		super(pos);
	}

	@Override
	public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
		BlockPos key = inside(pos);
		BlockState previous = getBlockState(key);
		if (previous == state) {
			return null;
		}
		if (state.m_60713_(Blocks.f_50016_)) {
			states.remove(key);
		} else {
			states.put(key, state);
		}
		blockEntities.remove(key);
		return previous;
	}

	@Override
	public void m_142169_(BlockEntity blockEntity) {
		blockEntities.put(inside(blockEntity.getBlockPos()), blockEntity);
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return states.getOrDefault(pos, Blocks.f_50016_.m_49966_());
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/**
	 * Throws for a position outside this chunk, where Minecraft's LevelChunk keeps only the low
	 * coordinate bits and does not check the chunk.
	 */
	private BlockPos inside(BlockPos pos) {
		if (!new ChunkPos(pos).equals(m_7697_())) {
			throw new IllegalArgumentException(pos + " is not in chunk " + m_7697_());
		}
		return pos.m_7949_();
	}
}
