// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final Entity entity;
	private final int permissionLevel;

	public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
		this.server = server;
		this.entity = entity;
		this.permissionLevel = permissionLevel;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public Entity getEntity() {
		return entity;
	}

	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	/**
	 * allowLogging is ignored in this stub; Minecraft also broadcasts the message to operators
	 * when it is true.
	 */
	public void m_288197_(Supplier<Component> message, boolean allowLogging) {
		tell(message.get());
	}

	public void sendFailure(Component message) {
		tell(message);
	}

	private void tell(Component message) {
		if (entity != null) {
			entity.m_213846_(message);
		} else {
			server.consoleMessages.add(message);
		}
	}
}
