// Stand-in for Minecraft's SpawnerBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
	private EntityType<?> spawnedType;

	public SpawnerBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	/**
	 * Ignores random and keeps only the type, with no spawner logic.
	 */
	public void m_252803_(EntityType<?> type, RandomSource random) {
		this.spawnedType = type;
	}

	public EntityType<?> getSpawnedType() {
		return spawnedType;
	}
}
