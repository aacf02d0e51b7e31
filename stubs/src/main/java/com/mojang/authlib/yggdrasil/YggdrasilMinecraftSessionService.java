// Stand-in for authlib's YggdrasilMinecraftSessionService: offline, with a generated skin per profile.
package com.mojang.authlib.yggdrasil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.properties.Property;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class YggdrasilMinecraftSessionService implements MinecraftSessionService {
	public static final String SIGNATURE = "stand-in";

	@Override
	public GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure) {
		if (profile.getId() == null) {
			return profile;
		}
		JsonObject skin = new JsonObject();
		// The skin URL is a data: URL holding the PNG itself, not an address on a texture server.
		skin.addProperty("url", "data:image/png;base64," + Base64.getEncoder().encodeToString(skinPng(profile.getId())));
		JsonObject textures = new JsonObject();
		textures.add("SKIN", skin);
		JsonObject payload = new JsonObject();
		payload.addProperty("profileId", profile.getId().toString().replace("-", ""));
		payload.addProperty("profileName", profile.getName());
		payload.add("textures", textures);
		String value = Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));

		GameProfile filled = new GameProfile(profile.getId(), profile.getName());
		filled.getProperties().put("textures", new Property("textures", value, SIGNATURE));
		return filled;
	}

	@Override
	public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> getTextures(GameProfile profile, boolean requireSecure) {
		Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> result = new EnumMap<>(MinecraftProfileTexture.Type.class);
		for (Property property : profile.getProperties().get("textures")) {
			// With requireSecure only an unsigned property is skipped; authlib also checks the
			// signature against Mojang's public key.
			if (requireSecure && property.getSignature() == null) {
				continue;
			}
			String payload = new String(Base64.getDecoder().decode(property.getValue()), StandardCharsets.UTF_8);
			JsonObject textures = JsonParser.parseString(payload).getAsJsonObject().getAsJsonObject("textures");
			for (MinecraftProfileTexture.Type type : MinecraftProfileTexture.Type.values()) {
				if (textures != null && textures.has(type.name())) {
					JsonObject texture = textures.getAsJsonObject(type.name());
					JsonObject metadata = texture.getAsJsonObject("metadata");
					String model = metadata != null && metadata.has("model") ? metadata.get("model").getAsString() : null;
					result.put(type, new MinecraftProfileTexture(texture.get("url").getAsString(), model == null ? Map.of() : Map.of("model", model)));
				}
			}
		}
		return result;
	}

	public static byte[] skinPng(UUID id) {
		int body = 0xFF000000 | (int) ((id.getMostSignificantBits() ^ id.getLeastSignificantBits()) & 0x7F7F7F);
		int face = body | 0x808080;
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, x >= 8 && x < 16 && y >= 8 && y < 16 ? face : body);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
