// Stand-in for Minecraft's PlayerTabOverlay.
package net.minecraft.client.gui.components;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
	/**
	 * Sorts by name only; Minecraft puts spectators last and sorts by team before name.
	 */
	private static final Comparator<PlayerInfo> BY_NAME =
			Comparator.comparing(info -> info.m_105312_().getName(), String.CASE_INSENSITIVE_ORDER);

	private final Minecraft minecraft;

	public PlayerTabOverlay(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public Component getNameForDisplay(PlayerInfo info) {
		return Component.m_237113_(info.m_105312_().getName());
	}

	public List<PlayerInfo> getPlayerInfos() {
		ClientPacketListener connection = minecraft.m_91403_();
		if (connection == null) {
			return List.of();
		}
		return connection.getOnlinePlayers().stream().sorted(BY_NAME).limit(80).toList();
	}

	public List<Component> render() {
		return getPlayerInfos().stream().map(this::getNameForDisplay).toList();
	}
}
