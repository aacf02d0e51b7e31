// Stand-in for authlib's MinecraftSessionService.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Map;

/**
 * Declares only two of authlib's session methods.
 */
public interface MinecraftSessionService {
	GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure);

	Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> getTextures(GameProfile profile, boolean requireSecure);
}
