// Stand-in for Minecraft's PlayerRenderer.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	public PlayerRenderer(boolean slim) {
		// Adds no layers; Minecraft's player renderer adds armour, held items, a cape and others.
		super(new PlayerModel<>(slim));
	}

	@Override
	public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
		return player.m_108560_();
	}

	@Override
	protected Component nameTagText(AbstractClientPlayer player) {
		return player.getDisplayName();
	}
}
