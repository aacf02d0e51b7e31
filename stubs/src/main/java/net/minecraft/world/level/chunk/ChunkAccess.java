// Stand-in for Minecraft's ChunkAccess.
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

	public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving);

	public abstract void m_142169_(BlockEntity blockEntity);

	public abstract BlockState getBlockState(BlockPos pos);

	public abstract BlockEntity getBlockEntity(BlockPos pos);
}
