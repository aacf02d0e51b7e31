// Stand-in for Minecraft's HttpTexture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

// Only data: URLs can be fetched: there is no network.
public class HttpTexture extends AbstractTexture {
	private final String urlString;
	private final ResourceLocation defaultLocation;
	private boolean uploaded;

	public HttpTexture(String urlString, ResourceLocation defaultLocation) {
		this.urlString = urlString;
		this.defaultLocation = defaultLocation;
	}

	@Override
	public void load(ResourceManager resourceManager) {
		// Decodes synchronously inside load and never converts legacy skins or runs a download
		// callback, unlike Minecraft's texture, which fetches in the background.
		NativeImage image = download();
		if (image != null) {
			RenderSystem.recordRenderCall(() -> {
				upload(image);
				image.close();
				uploaded = true;
			});
		}
	}

	private NativeImage download() {
		int comma = urlString.indexOf(',');
		if (!urlString.startsWith("data:") || comma < 0) {
			return null;
		}
		String header = urlString.substring(5, comma);
		String data = urlString.substring(comma + 1);
		byte[] bytes = header.endsWith(";base64") ? Base64.getDecoder().decode(data) : data.getBytes(StandardCharsets.ISO_8859_1);
		try (InputStream in = new ByteArrayInputStream(bytes)) {
			return NativeImage.m_85058_(in);
		} catch (IOException e) {
			return null;
		}
	}

	public String url() {
		return urlString;
	}

	public ResourceLocation defaultLocation() {
		return defaultLocation;
	}
}
