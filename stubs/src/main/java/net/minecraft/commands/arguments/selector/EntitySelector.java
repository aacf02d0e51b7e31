// Stand-in for Minecraft's EntitySelector.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
	private final String name;

	public EntitySelector(String name) {
		this.name = name;
	}

	public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getServer().m_6846_().getPlayerByName(name);
		if (player == null) {
			throw new CommandSyntaxException("No player was found");
		}
		return player;
	}
}
