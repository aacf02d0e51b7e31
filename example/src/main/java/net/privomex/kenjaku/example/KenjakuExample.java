/*
 * Runs a scripted possession scene from start to finish. It starts a server in a new temporary
 * world directory, joins Alice as the client player and Bob and Carol on the server side only, and
 * gives Carol permission level 2. It then drives chat commands and key presses through `step`,
 * which prints any new chat and action-bar messages for each player after every action. `main` and
 * `step` share PLAYERS, NAMES and SEEN. SEEN holds how many messages each player has already had
 * printed, so each step prints only what arrived during its own action.
 */
package net.privomex.kenjaku.example;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cursedfate.network.CursedfateModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInLoader;
import net.privomex.kenjaku.client.KenjakuKeybinds;
import net.privomex.kenjaku.init.KenjakuModItems;

/** Does the host's part: starts the stand-in game with the mod, joins three players and plays a short possession scene. */
public final class KenjakuExample {
	/**
	 * The order of this list sets the order in which each step prints players' messages.
	 */
	private static final List<ServerPlayer> PLAYERS = new ArrayList<>();
	/**
	 * Names are read once at join time, so log labels keep the joining name even if the profile
	 * name printed at the end has changed by then.
	 */
	private static final Map<ServerPlayer, String> NAMES = new HashMap<>();
	/**
	 * Holds the count of messages already printed per player, with chat and action bar counted
	 * together; a missing entry counts as zero.
	 */
	private static final Map<ServerPlayer, Integer> SEEN = new HashMap<>();

	public static void main(String[] args) throws Exception {
		MinecraftServer server = StandInLoader.startServer(Files.createTempDirectory("kenjaku-world"));
		Minecraft client = Minecraft.m_91087_();
		ServerPlayer alice = client.joinServer(server, "Alice");
		ServerPlayer bob = server.m_6846_().placeNewPlayer("Bob", null);
		ServerPlayer carol = server.m_6846_().placeNewPlayer("Carol", null);
		PLAYERS.addAll(List.of(alice, bob, carol));
		PLAYERS.forEach(player -> NAMES.put(player, player.m_36316_().getName()));
		// Only Carol gets level 2, and she is the one who types the /kenjaku commands below.
		server.setPermissionLevel(carol.m_20148_(), 2);

		step("Carol types /kenjaku version", () -> carol.f_8906_.handleChatCommand(new ServerboundChatCommandPacket("kenjaku version")));
		step("Carol types /kenjaku technique Alice true", () -> carol.f_8906_.handleChatCommand(new ServerboundChatCommandPacket("kenjaku technique Alice true")));

		// `orElse(null)` makes vars null when the capability is absent, and the next line would
		// then throw.
		CursedfateModVariables.PlayerVariables vars = alice.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
		vars.CombatMode = true;
		vars.CursedEnegryMax = 1000;
		vars.CursedEnegry = 1000;
		alice.m_150109_().setItem(alice.m_150109_().f_35977_, new ItemStack(KenjakuModItems.CURSED_SCALPEL.get()));
		alice.setPos(0.5, 64, 0.5);
		alice.setRot(0, 0);
		bob.setPos(0.5, 64, 5.5);
		bob.hurt(18);
		System.out.println("Alice holds the Cursed Scalpel in combat mode; Bob stands 5 blocks ahead with " + bob.m_21223_() + " health.");

		// Each press runs one client tick before one server tick, so whatever the client produces
		// for the press is there when the server ticks.
		step("Alice presses the possess key", () -> pressPossess(server, client));
		step("Alice presses the possess key again", () -> pressPossess(server, client));
		System.out.println("Alice now goes by " + alice.m_36316_().getName() + "; Bob is " + (bob.m_5833_() ? "a spectator" : "playing") + ".");
		server.stop();
		// Ends the JVM once the server has stopped, even if other threads are still running.
		System.exit(0);
	}

	private static void pressPossess(MinecraftServer server, Minecraft client) {
		KenjakuKeybinds.POSSESS.press();
		client.tick();
		server.tickServer();
	}

	/**
	 * Prints the title and runs the action. Then, for each player, it prints the combined messages
	 * past the count recorded last time and stores the new total.
	 */
	private static void step(String title, Runnable action) {
		System.out.println("> " + title);
		action.run();
		for (ServerPlayer player : PLAYERS) {
			// Copying keeps the player's own chat list unchanged when the action-bar messages are
			// appended.
			List<Component> told = new ArrayList<>(player.chatMessages);
			told.addAll(player.actionBarMessages);
			for (Component message : told.subList(SEEN.getOrDefault(player, 0), told.size())) {
				System.out.println("  [" + NAMES.get(player) + "] " + message.getString());
			}
			SEEN.put(player, told.size());
		}
	}
}
