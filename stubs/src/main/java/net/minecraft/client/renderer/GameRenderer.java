// Stand-in for Minecraft's GameRenderer.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
	private ResourceLocation postEffect;

	/**
	 * Only records it, while Minecraft loads the shader.
	 */
	public void m_109128_(ResourceLocation location) {
		postEffect = location;
	}

	public void m_109086_() {
		postEffect = null;
	}

	public ResourceLocation currentEffect() {
		return postEffect;
	}
}
