// Stand-in for authlib's MinecraftProfileTexture.
package com.mojang.authlib.minecraft;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;

public class MinecraftProfileTexture {
	public enum Type {
		SKIN,
		CAPE
	}

	private final String url;
	private final Map<String, String> metadata;

	public MinecraftProfileTexture(String url, Map<String, String> metadata) {
		this.url = url;
		this.metadata = metadata == null ? Map.of() : Map.copyOf(metadata);
	}

	public String getUrl() {
		return url;
	}

	public String getMetadata(String key) {
		return metadata.get(key);
	}

	/**
	 * authlib takes the hash from the URL's file name; this stub gives the SHA-1 hex of the whole
	 * URL.
	 */
	public String getHash() {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "MinecraftProfileTexture[" + getHash() + "]";
	}
}
