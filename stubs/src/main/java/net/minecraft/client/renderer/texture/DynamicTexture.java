// Stand-in for Minecraft's DynamicTexture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.server.packs.resources.ResourceManager;

public class DynamicTexture extends AbstractTexture {
	private NativeImage pixels;

	public DynamicTexture(NativeImage pixels) {
		this.pixels = pixels;
		if (RenderSystem.isOnRenderThread()) {
			upload();
		} else {
			RenderSystem.recordRenderCall(this::upload);
		}
	}

	@Override
	public void load(ResourceManager resourceManager) {
	}

	public void upload() {
		if (pixels != null) {
			upload(pixels);
		}
	}

	public NativeImage getPixels() {
		return pixels;
	}

	@Override
	public void close() {
		if (pixels != null) {
			pixels.close();
			pixels = null;
		}
		releaseId();
	}
}
