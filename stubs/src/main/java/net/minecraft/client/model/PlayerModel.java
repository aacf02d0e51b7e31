// Stand-in for Minecraft's PlayerModel.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

/**
 * Lacks Minecraft's sleeve, jacket and pants parts.
 */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
	private final boolean slim;

	public PlayerModel(boolean slim) {
		super(slim ? 3 : 4);
		this.slim = slim;
	}

	public boolean slim() {
		return slim;
	}
}
