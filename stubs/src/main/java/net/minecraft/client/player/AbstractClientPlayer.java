// Stand-in for Minecraft's AbstractClientPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
	public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
		super(level, profile);
	}

	/**
	 * Looks the info up on every call; Minecraft's player caches it once found.
	 */
	public PlayerInfo getPlayerInfo() {
		ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
		return connection == null ? null : connection.m_104949_(m_20148_());
	}

	public ResourceLocation m_108560_() {
		PlayerInfo info = getPlayerInfo();
		return info == null ? DefaultPlayerSkin.getDefaultSkin(m_20148_()) : info.m_105337_();
	}

	public String getModelName() {
		PlayerInfo info = getPlayerInfo();
		return info == null ? DefaultPlayerSkin.getSkinModelName(m_20148_()) : info.getModelName();
	}
}
