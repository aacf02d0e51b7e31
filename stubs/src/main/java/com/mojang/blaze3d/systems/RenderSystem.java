// Stand-in for blaze3d's RenderSystem.
package com.mojang.blaze3d.systems;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.renderer.texture.AbstractTexture;

public final class RenderSystem {
	private static volatile Thread renderThread;
	private static final Queue<Runnable> RECORDED = new ConcurrentLinkedQueue<>();
	private static volatile AbstractTexture boundTexture;

	private RenderSystem() {
	}

	public static void initRenderThread() {
		if (renderThread != null && renderThread != Thread.currentThread()) {
			throw new IllegalStateException("The render thread is already " + renderThread.getName());
		}
		renderThread = Thread.currentThread();
	}

	public static boolean isOnRenderThread() {
		return renderThread != null && Thread.currentThread() == renderThread;
	}

	public static void assertOnRenderThread() {
		if (!isOnRenderThread()) {
			throw new IllegalStateException("Rendersystem called from wrong thread");
		}
	}

	public static void recordRenderCall(Runnable call) {
		RECORDED.add(call);
	}

	public static void replayQueue() {
		assertOnRenderThread();
		Runnable call;
		while ((call = RECORDED.poll()) != null) {
			call.run();
		}
	}

	/**
	 * Only records the texture; vanilla binds it in OpenGL.
	 */
	public static void bindTexture(AbstractTexture texture) {
		assertOnRenderThread();
		boundTexture = texture;
	}

	public static AbstractTexture boundTexture() {
		return boundTexture;
	}

	public static void unbind(AbstractTexture texture) {
		if (boundTexture == texture) {
			boundTexture = null;
		}
	}
}
