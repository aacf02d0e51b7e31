// Stand-in for blaze3d's NativeImage.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.AbstractTexture;

// Pixels are ABGR ints, as vanilla's getPixelRGBA gives them.
public class NativeImage implements AutoCloseable {
	private final int width;
	private final int height;
	private int[] pixels;

	/**
	 * useCalloc is ignored: pixels live in a Java array, not in native memory as in vanilla.
	 */
	public NativeImage(int width, int height, boolean useCalloc) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
		}
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	/**
	 * Reads any format ImageIO knows, where vanilla reads PNG only.
	 */
	public static NativeImage m_85058_(InputStream in) throws IOException {
		BufferedImage read = ImageIO.read(in);
		if (read == null) {
			throw new IOException("Not a readable image");
		}
		NativeImage image = new NativeImage(read.getWidth(), read.getHeight(), false);
		for (int y = 0; y < image.height; y++) {
			for (int x = 0; x < image.width; x++) {
				image.pixels[y * image.width + x] = argbToAbgr(read.getRGB(x, y));
			}
		}
		return image;
	}

	public static int argbToAbgr(int argb) {
		return (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >>> 16) & 0xFF);
	}

	public int m_84982_() {
		return width;
	}

	public int m_85084_() {
		return height;
	}

	public int m_84985_(int x, int y) {
		return pixels()[index(x, y)];
	}

	public void m_84988_(int x, int y, int abgr) {
		pixels()[index(x, y)] = abgr;
	}

	/**
	 * Vanilla reads the texture back from OpenGL; this copies the bound texture's uploadedPixels,
	 * keeps only mip level 0, and fills just the area both images share.
	 */
	public void m_85045_(int level, boolean opaque) {
		RenderSystem.assertOnRenderThread();
		if (level != 0) {
			throw new IllegalArgumentException("Only mip level 0 is kept, not " + level);
		}
		AbstractTexture bound = RenderSystem.boundTexture();
		NativeImage source = bound == null ? null : bound.uploadedPixels();
		if (source == null) {
			throw new IllegalStateException("No uploaded texture is bound");
		}
		int[] target = pixels();
		for (int y = 0; y < Math.min(height, source.height); y++) {
			for (int x = 0; x < Math.min(width, source.width); x++) {
				target[y * width + x] = source.m_84985_(x, y);
			}
		}
		if (opaque) {
			for (int i = 0; i < target.length; i++) {
				target[i] |= 0xFF000000;
			}
		}
	}

	public void copyFrom(NativeImage other) {
		if (other.width != width || other.height != height) {
			throw new IllegalArgumentException("Image sizes differ");
		}
		System.arraycopy(other.pixels(), 0, pixels(), 0, pixels.length);
	}

	@Override
	public void close() {
		// Only drops the array; vanilla frees native memory.
		pixels = null;
	}

	private int[] pixels() {
		if (pixels == null) {
			throw new IllegalStateException("Image is not allocated.");
		}
		return pixels;
	}

	private int index(int x, int y) {
		if (x < 0 || y < 0 || x >= width || y >= height) {
			throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
		}
		return y * width + x;
	}
}
