// Stand-in for Minecraft's NoiseColumn.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public class NoiseColumn {
	private final int minY;
	private final BlockState[] column;

	public NoiseColumn(int minY, BlockState[] column) {
		this.minY = minY;
		this.column = column;
	}

	public BlockState getBlock(int y) {
		// Out-of-range y throws here; Minecraft returns air.
		return column[y - minY];
	}
}
