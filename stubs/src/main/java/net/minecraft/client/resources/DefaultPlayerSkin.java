// Stand-in for Minecraft's DefaultPlayerSkin.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
	private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
	private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

	private DefaultPlayerSkin() {
	}

	public static ResourceLocation getDefaultSkin() {
		return STEVE;
	}

	/**
	 * Chooses only Steve or Alex; current Minecraft chooses among more default skins.
	 */
	public static ResourceLocation getDefaultSkin(UUID id) {
		return isSlim(id) ? ALEX : STEVE;
	}

	public static String getSkinModelName(UUID id) {
		return isSlim(id) ? "slim" : "default";
	}

	private static boolean isSlim(UUID id) {
		return (id.hashCode() & 1) == 1;
	}
}
