// Stand-in for Minecraft's SkinManager.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.util.Map;

import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class SkinManager {
	public interface SkinTextureCallback {
		void onSkinTextureAvailable(MinecraftProfileTexture.Type type, ResourceLocation location, MinecraftProfileTexture texture);
	}

	private final TextureManager textureManager;
	private final MinecraftSessionService sessionService;

	public SkinManager(TextureManager textureManager, MinecraftSessionService sessionService) {
		this.textureManager = textureManager;
		this.sessionService = sessionService;
	}

	/**
	 * Runs synchronously; Minecraft fetches the textures in the background and calls back later.
	 */
	public void m_118817_(GameProfile profile, SkinTextureCallback callback, boolean requireSecure) {
		Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> textures = sessionService.getTextures(profile, requireSecure);
		if (textures.isEmpty()) {
			textures = sessionService.getTextures(sessionService.fillProfileProperties(profile, requireSecure), requireSecure);
		}
		for (MinecraftProfileTexture.Type type : MinecraftProfileTexture.Type.values()) {
			MinecraftProfileTexture texture = textures.get(type);
			if (texture != null) {
				callback.onSkinTextureAvailable(type, registerTexture(texture, type), texture);
			}
		}
	}

	public ResourceLocation registerTexture(MinecraftProfileTexture texture, MinecraftProfileTexture.Type type) {
		String folder = type == MinecraftProfileTexture.Type.SKIN ? "skins" : "capes";
		// Minecraft names this path from a SHA-1 of texture.getHash(); the raw hash is used here.
		ResourceLocation location = new ResourceLocation("minecraft", folder + "/" + texture.getHash());
		if (textureManager.m_118506_(location) == null) {
			textureManager.m_118495_(location, new HttpTexture(texture.getUrl(), DefaultPlayerSkin.getDefaultSkin()));
		}
		return location;
	}
}
