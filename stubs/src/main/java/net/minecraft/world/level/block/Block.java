// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
	private final ResourceLocation id;
	private final BlockState defaultState;

	/**
	 * Has one fixed state; Minecraft blocks take Properties.
	 */
	public Block(ResourceLocation id) {
		this.id = id;
		this.defaultState = new BlockState(this);
	}

	public BlockState m_49966_() {
		return defaultState;
	}

	public ResourceLocation getId() {
		return id;
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
