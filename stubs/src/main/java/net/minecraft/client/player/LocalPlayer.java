// Stand-in for Minecraft's LocalPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
	public final ClientPacketListener connection;

	public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
		super(level, profile);
		this.connection = connection;
	}
}
