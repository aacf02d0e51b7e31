// Stand-in for Minecraft's integrated server.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements Executor {
	private final Path worldFolder;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final Map<UUID, Integer> permissionLevels = new HashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final Commands commands = new Commands();
	private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private Thread serverThread;
	public final List<Component> consoleMessages = new ArrayList<>();

	public MinecraftServer(Path worldFolder) {
		this.worldFolder = worldFolder;
	}

	public void start() {
		serverThread = Thread.currentThread();
		// Every level here shares the fixed spawn 0, 64, 0, while Minecraft reads each world's
		// spawn from its level data.
		BlockPos spawn = new BlockPos(0, 64, 0);
		levels.put(Level.f_46428_, new ServerLevel(Level.f_46428_, null, new DimensionDataStorage(worldFolder.resolve("data")), spawn));
		WorldDimensions.load().forEach((id, stem) -> {
			ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
			Path data = worldFolder.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath()).resolve("data");
			levels.put(key, new ServerLevel(key, stem.generator(), new DimensionDataStorage(data), spawn));
		});
		ServerLifecycleHooks.setCurrentServer(this);
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
		MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
	}

	/**
	 * Has no loop of its own, unlike Minecraft's server, which calls its tick from a dedicated
	 * thread on a fixed schedule.
	 */
	public void tickServer() {
		for (Runnable task; (task = tasks.poll()) != null; ) {
			task.run();
		}
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
		levels.values().forEach(ServerLevel::tick);
		for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
			MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
			player.tickEffects();
			MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
		}
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
	}

	/**
	 * Saves only each level's data storage and the players that PlayerList.remove handles, while
	 * Minecraft also saves chunks and level data when it stops.
	 */
	public void stop() {
		for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
			if (player.f_8906_.clientSide != null) {
				Minecraft.m_91087_().disconnect();
			} else {
				playerList.remove(player);
			}
		}
		levels.values().forEach(level -> level.m_8895_().m_78151_());
		ServerLifecycleHooks.setCurrentServer(null);
	}

	@Override
	public void execute(Runnable task) {
		if (Thread.currentThread() == serverThread) {
			task.run();
		} else {
			tasks.add(task);
		}
	}

	public Path getWorldFolder() {
		return worldFolder;
	}

	public ServerLevel m_129783_() {
		return levels.get(Level.f_46428_);
	}

	public ServerLevel m_129880_(ResourceKey<Level> key) {
		return levels.get(key);
	}

	public PlayerList m_6846_() {
		return playerList;
	}

	public Commands getCommands() {
		return commands;
	}

	public void setPermissionLevel(UUID id, int level) {
		permissionLevels.put(id, level);
	}

	public int getPermissionLevel(UUID id) {
		return permissionLevels.getOrDefault(id, 0);
	}

	public int runCommand(String command) {
		return commands.performCommand(new CommandSourceStack(this, null, 4), command);
	}
}
