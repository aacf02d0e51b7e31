// Stand-in for Minecraft's PlayerInfo.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
	private final GameProfile profile;
	private final Map<MinecraftProfileTexture.Type, ResourceLocation> textureLocations = new ConcurrentHashMap<>();
	private volatile boolean pendingTextures;
	private volatile String skinModel;

	public PlayerInfo(GameProfile profile) {
		this.profile = profile;
	}

	public GameProfile m_105312_() {
		return profile;
	}

	public ResourceLocation m_105337_() {
		registerTextures();
		ResourceLocation skin = textureLocations.get(MinecraftProfileTexture.Type.SKIN);
		return skin != null ? skin : DefaultPlayerSkin.getDefaultSkin(profile.getId());
	}

	public String getModelName() {
		registerTextures();
		return skinModel != null ? skinModel : DefaultPlayerSkin.getSkinModelName(profile.getId());
	}

	private void registerTextures() {
		if (pendingTextures) {
			return;
		}
		pendingTextures = true;
		Minecraft.m_91087_().m_91109_().m_118817_(profile, (type, location, texture) -> {
			textureLocations.put(type, location);
			if (type == MinecraftProfileTexture.Type.SKIN) {
				String model = texture.getMetadata("model");
				skinModel = model == null ? "default" : model;
			}
		}, true);
	}
}
