// Stand-in for Minecraft's AbstractTexture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {
	private NativeImage uploaded;

	public void m_117966_() {
		if (RenderSystem.isOnRenderThread()) {
			RenderSystem.bindTexture(this);
		} else {
			RenderSystem.recordRenderCall(() -> RenderSystem.bindTexture(this));
		}
	}

	public abstract void load(ResourceManager resourceManager);

	public NativeImage uploadedPixels() {
		return uploaded;
	}

	protected void upload(NativeImage image) {
		RenderSystem.assertOnRenderThread();
		// Keeps a copy of the pixels in memory where Minecraft would upload them to a GPU texture.
		NativeImage copy = new NativeImage(image.m_84982_(), image.m_85084_(), false);
		copy.copyFrom(image);
		if (uploaded != null) {
			uploaded.close();
		}
		uploaded = copy;
	}

	public void releaseId() {
		RenderSystem.unbind(this);
		if (uploaded != null) {
			uploaded.close();
			uploaded = null;
		}
	}

	@Override
	public void close() {
		releaseId();
	}
}
