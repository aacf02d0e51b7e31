// Stand-in for Minecraft's ChunkAccess: a chunk's block states and block entities.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess {
	private final ChunkPos pos;

	protected ChunkAccess(ChunkPos pos) {
		this.pos = pos;
	}

	public ChunkPos m_7697_() {
		return pos;
	}

	// Returns the state that was there before, or null if nothing changed.
	public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving);

	public abstract void m_142169_(BlockEntity blockEntity);

	// Air where nothing was set.
	public abstract BlockState getBlockState(BlockPos pos);

	public abstract BlockEntity getBlockEntity(BlockPos pos);
}
