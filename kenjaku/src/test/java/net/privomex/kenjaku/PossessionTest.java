/*
 * Drives possession end to end: the client player presses POSSESS, the server and client tick
 * once, and the last action-bar line is read back as the outcome. setup, ready and possess build
 * the shared scene of a ready possessor facing a near-dead target; later tests add commands, chat,
 * death, relogs and a restart that reuses the same @TempDir world. Every test must assign host,
 * because stop() ticks and stops it after each one.
 */
package net.privomex.kenjaku;

import static org.junit.jupiter.api.Assertions.*;

import cursedfate.init.CursedfateModMobEffects;
import cursedfate.network.CursedfateModVariables;
import cursedfate.network.CursedfateModVariables.PlayerVariables;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.privomex.kenjaku.client.KenjakuClientDisguises;
import net.privomex.kenjaku.client.KenjakuKeybinds;
import net.privomex.kenjaku.command.KenjakuCommands;
import net.privomex.kenjaku.dimension.KenjakuDimensions;
import net.privomex.kenjaku.init.KenjakuModItems;
import net.privomex.kenjaku.network.KenjakuScreenFlashMessage;
import net.privomex.kenjaku.network.KenjakuSkinSyncMessage;
import net.privomex.kenjaku.possession.KenjakuPossessionManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PossessionTest {
	/**
	 * Appended to the target's name in the reply to a first, paralysing press.
	 */
	static final String PARALYZED = " is paralyzed. Strike again to take the body.";
	/**
	 * JUnit gives each test a fresh directory; sessionAndPendingRestoreSurviveARestart starts a
	 * second and third TestHost on it, so saved state carries across.
	 */
	@TempDir
	Path world;
	TestHost host;
	ServerPlayer alice, bob;

	@AfterEach
	void stop() {
		// Runs on whichever host the test assigned last, including the ones recreated in
		// sessionAndPendingRestoreSurviveARestart.
		host.tick(60);
		host.stop();
	}

	static PlayerVariables vars(ServerPlayer p) {
		// Returns null when the capability is absent; callers dereference the result at once, so
		// each player passed in must carry it.
		return p.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	static Item held(ServerPlayer p, int slot) {
		return p.m_150109_().getItem(slot).m_41720_();
	}

	static long syncs(ServerPlayer p) {
		// Counts every skin-sync message sent since the player joined, so the number only grows:
		// Bob has 1 after being possessed and 2 after release.
		return p.f_8906_.sent.stream().filter(KenjakuSkinSyncMessage.class::isInstance).count();
	}

	static ServerPlayer ready(ServerPlayer p) {
		// These values clear every gate in eachGateRefusesWithItsMessage: level 100, combat mode,
		// energy 100 against a threshold of 50, and the scalpel in slot 0.
		PlayerVariables v = vars(p);
		v.Technique = "Kenjaku";
		v.Level = 100;
		v.CombatMode = true;
		v.CursedEnegry = v.CursedEnegryMax = 100;
		p.m_150109_().setItem(0, new ItemStack(KenjakuModItems.CURSED_SCALPEL.get()));
		return p;
	}

	/** Alice (the client) at spawn looks along +Z at Bob, 5 blocks away at 2 health; both are ready Kenjaku users. */
	void setup(boolean bobFirst) {
		host = new TestHost(world);
		// bobFirst only changes the join order; releaseCommand uses true, the other possess tests
		// use false.
		if (bobFirst) bob = host.join("Bob");
		alice = ready(host.joinClient("Alice"));
		if (!bobFirst) bob = host.join("Bob");
		// The item in Bob's slot 3 tracks whose inventory the body uses: Alice holds it while
		// possessing, and Bob has it again after release.
		ready(bob).m_150109_().setItem(3, new ItemStack(Items.f_42398_));
		// Alice starts at z 0.5 (see the restart test), so Bob at z 5.5 is 5 blocks straight
		// ahead.
		bob.setPos(0.5, 64, 5.5);
		// Health 2 passes the near-death gate, while 2.5 is refused
		// (eachGateRefusesWithItsMessage).
		bob.m_21153_(2);
	}

	String press() {
		// Clearing first means a press the mod refuses silently returns null rather than an older
		// message.
		alice.actionBarMessages.clear();
		KenjakuKeybinds.POSSESS.press();
		host.tick(1);
		return TestHost.last(alice.actionBarMessages);
	}

	void possess(boolean bobFirst) {
		setup(bobFirst);
		// The first press only paralyses Bob; its reply is not checked here.
		press();
		assertEquals("Possessing Bob.", press());
	}

	@Test
	void techniqueCommand() {
		host = new TestHost(world);
		bob = host.join("Bob");
		ServerPlayer carl = host.join("Carl");
		PlayerVariables v = vars(bob);
		v.Level = 40;
		host.server.runCommand("kenjaku technique Bob");
		// Level stays at 40 (read back as a double), while Technique and RerollCustomCT are set.
		assertEquals(List.of("Kenjaku", true, 40.0), List.of(v.Technique, v.RerollCustomCT, v.Level));
		assertEquals("Innate technique set to Kenjaku.", TestHost.last(bob.chatMessages));
		host.server.runCommand("kenjaku technique Bob true");
		// The true argument also sets Level and InnateMastery to 100 and InnateXPReworked to 93.
		assertEquals(List.of(100.0, 100.0, 93.0), List.of(v.Level, v.InnateMastery, v.InnateXPReworked));
		ServerboundChatCommandPacket typed = new ServerboundChatCommandPacket("kenjaku technique Carl");
		carl.f_8906_.handleChatCommand(typed);
		// The same typed command from an unopped player changes nothing and leaves Technique
		// empty; after op at level 2 it works.
		assertEquals("", vars(carl).Technique);
		host.op(carl);
		carl.f_8906_.handleChatCommand(typed);
		assertEquals("Kenjaku", vars(carl).Technique);
		host.server.runCommand("kenjaku technique Nobody");
		assertEquals("No player was found", TestHost.last(host.server.consoleMessages));
	}

	@Test
	void releaseCommand() { // with the possessor offline: sessionAndPendingRestoreSurviveARestart
		possess(true);
		ServerPlayer carol = host.join("Carol");
		host.server.runCommand("kenjaku release Carol");
		// The refusal goes to the named player, not to the console.
		assertEquals("That player is not part of a possession.", TestHost.last(carol.chatMessages));
		host.server.runCommand("kenjaku release Bob");
		assertEquals("Possession forcibly released.", TestHost.last(alice.actionBarMessages));
		assertEquals("Alice", alice.m_36316_().getName());
		// bob.m_5833_() is true while his body is held and false once freed, as the other tests
		// also assert.
		assertFalse(bob.m_5833_());
	}

	@Test
	void versionCommand() throws Exception {
		host = new TestHost(world);
		host.server.runCommand("kenjaku version");
		// Loaded from a class directory, the stamp names classes and the dev environment.
		assertEquals("Kenjaku build: classes (dev environment)", TestHost.last(host.server.consoleMessages));
		Path jar = world.resolve("kenjaku.jar");
		String entry = KenjakuCommands.class.getName().replace('.', '/') + ".class";
		// The jar holds one entry: the compiled bytes of KenjakuCommands, copied from the test
		// classpath.
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
			out.putNextEntry(new JarEntry(entry));
			out.write(getClass().getResourceAsStream("/" + entry).readAllBytes());
		}
		ClassLoader fromJar = new URLClassLoader(new URL[] {jar.toUri().toURL()}, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Defining KenjakuCommands from the jar with findClass avoids parent-first lookup,
				// which would return the copy already loaded from the class directory and give the
				// dev stamp again; all other classes still come from the parent.
				return name.equals(KenjakuCommands.class.getName()) ? findClass(name) : super.loadClass(name, resolve);
			}
		};
		// Expected stamp: jar file name, its size in bytes, and Files.getLastModifiedTime's text.
		// buildStamp is called by reflection because the jar's copy is a separate Class object.
		assertEquals("kenjaku.jar, " + Files.size(jar) + " bytes, modified " + Files.getLastModifiedTime(jar),
				fromJar.loadClass(KenjakuCommands.class.getName()).getMethod("buildStamp").invoke(null));
	}

	@Test
	void possessKeyParalysesThenTakesTheBody() {
		setup(false);
		assertEquals("Bob" + PARALYZED, press());
		assertTrue(bob.m_21023_(MobEffects.f_19597_));
		// The first press sends the target exactly one screen-flash message.
		assertEquals(1, bob.f_8906_.sent.stream().filter(KenjakuScreenFlashMessage.class::isInstance).count());
		bob.setPos(3, 64, 9);
		host.tick(1);
		// One tick after Bob is moved to z 9 he is back at 5.5: a paralysed target is held in
		// place.
		assertEquals(5.5, bob.m_20189_());
		assertEquals("Possessing Bob.", press());
		// After the second press Alice carries Bob's name, his 2 health, his z of 5.5 and his
		// slot-3 item.
		assertEquals(List.of("Bob", 2f, 5.5, Items.f_42398_), List.of(alice.m_36316_().getName(), alice.m_21223_(), alice.m_20189_(), held(alice, 3)));
		assertTrue(bob.m_5833_());
		assertSame(alice, bob.getCamera());
		assertEquals(List.of(1L, 1L), List.of(syncs(alice), syncs(bob)));
		assertTrue(KenjakuClientDisguises.isPossessing(alice.m_20148_()));
		// An immediate third press is refused; the 1200 ticks below outlast that recovery.
		assertEquals("Possession is still recovering.", press());
		ServerPlayer carol = host.join("Carol");
		carol.setPos(0.5, 64, 10.5);
		carol.m_21153_(2);
		KenjakuPossessionManager.tryUsePossession(bob);
		// A call on behalf of the possessed vessel leaves Carol, at 2 health, untouched.
		assertFalse(carol.m_21023_(MobEffects.f_19597_));
		host.tick(1200);
		// ABILITY_DISABLE on the target does not stop the capture; on the possessor it silences
		// the press (eachGateRefusesWithItsMessage).
		carol.m_7292_(new MobEffectInstance(CursedfateModMobEffects.ABILITY_DISABLE.get(), 100, 0, false, false));
		press();
		// Carol stands 5 blocks ahead of the worn body at z 5.5; the reply for moving from one
		// vessel to the next differs from a first possession.
		assertEquals("You abandon one shell for Carol.", press());
		assertEquals("Carol", alice.m_36316_().getName());
		assertFalse(bob.m_5833_());
		// The abandoned body ends with both m_5833_() and m_6084_() false.
		assertFalse(bob.m_6084_());
	}

	@Test
	void eachGateRefusesWithItsMessage() {
		setup(false);
		PlayerVariables v = vars(alice);
		v.Technique = "";
		// With no technique the press is refused without any message, so press() returns null.
		assertNull(press());
		v.Technique = "Kenjaku";
		v.Level = 99;
		assertEquals("Kenjaku requires level 100.", press());
		// Level stays 99 here, yet the next press passes the level gate, so InnateXPReworked 93
		// also satisfies it.
		v.InnateXPReworked = 93;
		v.CombatMode = false;
		assertEquals("Enter combat mode to use Possession.", press());
		v.CombatMode = true;
		alice.m_7292_(new MobEffectInstance(CursedfateModMobEffects.ABILITY_DISABLE.get(), 100, 0, false, false));
		// ABILITY_DISABLE on the possessor is another silent refusal.
		assertNull(press());
		alice.m_21219_();
		alice.m_150109_().f_35977_ = 1;
		// With f_35977_ at 1, the scalpel in slot 0 no longer counts as in hand, while the one
		// placed in slot 40 does.
		assertEquals("You need the Cursed Scalpel in hand.", press());
		alice.m_150109_().setItem(40, new ItemStack(KenjakuModItems.CURSED_SCALPEL.get()));
		v.CursedEnegry = 49;
		assertEquals("Not enough cursed energy to possess.", press());
		// 49 energy is refused and 50 accepted, so 50 is the threshold; a completed possession
		// leaves 100 - 50 = 50 (see the release test).
		v.CursedEnegry = 50;
		vars(bob).Technique = "Heavenly Restriction";
		assertEquals("A Heavenly Restriction body cannot be possessed.", press());
		vars(bob).Technique = "";
		bob.m_21153_(2.5f);
		assertEquals("The vessel must be near death first.", press());
		bob.m_21153_(2);
		// Each earlier gate is now satisfied, so the press paralyses Bob.
		assertEquals("Bob" + PARALYZED, press());
	}

	@Test
	void targetingPrefersFacingThenTheNearest() {
		setup(false);
		ServerPlayer carol = host.join("Carol");
		carol.setPos(0.5, 64, -2.5);
		carol.m_21153_(2);
		bob.setPos(0.5, 64, 20.5);
		// Bob 20 blocks ahead wins over Carol 3 blocks behind: a target in front is taken before a
		// nearer one.
		assertEquals("Bob" + PARALYZED, press());
		host.tick(120);
		// 120 ticks are enough for the paralysis to wear off.
		assertFalse(bob.m_21023_(MobEffects.f_19597_));
		bob.setPos(20.5, 64, 0.5);
		// With Bob moved 20 blocks to the side, nobody is in front, so the nearest player, Carol
		// at 3 blocks, is chosen.
		assertEquals("Carol" + PARALYZED, press());
		host.tick(120);
		carol.setPos(0.5, 64, -9.5);
		// Carol 10 blocks behind and Bob 20 to the side are both too far, so the nearest-player
		// fallback reaches 3 blocks but not 10.
		assertEquals("No vessel in sight.", press());
	}

	@Test
	void releaseGivesBothTheirSelvesBack() { // through /kenjaku release Bob, a name the possessor now answers to first
		possess(false);
		alice.m_36327_().setItem(0, new ItemStack(Items.f_41959_));
		// Moves Alice into MIND_LEVEL at 3, 64, 3 with angles 90 and 10, so the release below has
		// to bring her back from another level.
		alice.m_8999_(host.server.m_129880_(KenjakuDimensions.MIND_LEVEL), 3, 64, 3, 90, 10);
		alice.m_21153_(0.5f);
		host.server.runCommand("kenjaku release Bob");
		// Alice returns to m_129783_() at 0.5, 64, 0.5 with zero angles, not to where she stood
		// before release.
		assertEquals(List.of(host.server.m_129783_(), 0.5, 64.0, 0.5, 0f, 0f),
				List.of(alice.m_9236_(), alice.m_20185_(), alice.m_20186_(), alice.m_20189_(), alice.m_146908_(), alice.m_146909_()));
		assertEquals("Possession forcibly released.", TestHost.last(alice.actionBarMessages));
		// Bob gets his slot-3 item back, ends at 1 health, and stands at x 3, where Alice was
		// before release.
		assertEquals(List.of(Items.f_42398_, 1f, 3.0), List.of(held(bob, 3), bob.m_21223_(), bob.m_20185_()));
		assertSame(bob, bob.getCamera());
		assertFalse(bob.m_5833_());
		// Alice keeps her m_36327_() item, gets the scalpel back in slot 0, has f_41852_ in slot
		// 3, 50 energy left and 20 health.
		assertEquals(List.of("Alice", KenjakuModItems.CURSED_SCALPEL.get(), Items.f_41852_, Items.f_41959_, 50.0, 20f),
				List.of(alice.m_36316_().getName(), held(alice, 0), held(alice, 3), alice.m_36327_().getItem(0).m_41720_(),
						vars(alice).CursedEnegry, alice.m_21223_()));
		host.tick(20);
		assertFalse(KenjakuClientDisguises.isPossessing(alice.m_20148_()));
		// Release adds Bob's second skin sync, after the one from being possessed.
		assertEquals(2, syncs(bob));
	}

	@Test
	void deathEndsPossessionAndSoulsReform() {
		possess(false);
		Minecraft.m_91087_().disconnect();
		host.server.m_6846_().remove(bob);
		// Bob becomes the client player and Alice rejoins without one, so MIND_TOGGLE below acts
		// for Bob.
		bob = host.joinClient("Bob");
		alice = host.join("Alice");
		KenjakuKeybinds.MIND_TOGGLE.setDown(true);
		host.tick(60);
		KenjakuKeybinds.MIND_TOGGLE.setDown(false);
		bob.hurt(30);
		// The 30 damage does not kill Bob; he is in MIND_LEVEL at y 81 with 20 health.
		assertEquals(List.of(KenjakuDimensions.MIND_LEVEL, 81.0, 20f), List.of(bob.m_9236_().m_46472_(), bob.m_20186_(), bob.m_21223_()));
		host.tick(1200);
		alice.m_6074_();
		// After m_6074_() on Alice, Bob's body is neither held nor m_6084_().
		assertFalse(bob.m_6084_());
		assertFalse(bob.m_5833_());
		assertEquals(List.of("Alice", Items.f_41852_), List.of(alice.m_36316_().getName(), held(alice, 3)));
		host.server.m_6846_().respawn(alice);
		// After respawn Alice has 50 energy.
		assertEquals(50.0, vars(alice).CursedEnegry);
		host.join("Carol").m_21153_(2);
		KenjakuPossessionManager.tryUsePossession(alice);
		// Two direct calls, with no key press, paralyse and then take Carol.
		KenjakuPossessionManager.tryUsePossession(alice);
		host.tick(60);
		// Sixty ticks later the client again marks Alice as possessing.
		assertTrue(KenjakuClientDisguises.isPossessing(alice.m_20148_()));
	}

	@Test
	void loginAndLogout() { // and the gate for a target that is itself possessing
		possess(false);
		Minecraft.m_91087_().disconnect();
		// With the possessor offline, Bob's camera returns to himself.
		assertSame(bob, bob.getCamera());
		ServerPlayer carol = ready(host.joinClient("Carol"));
		// Carol, joining as the client, gets one skin sync for the possession already under way.
		assertEquals(1, syncs(carol));
		alice = host.join("Alice");
		assertSame(alice, bob.getCamera());
		KenjakuKeybinds.POSSESS.press();
		host.tick(1);
		// Carol's press reaches a target that is itself possessing, which is refused with its own
		// message.
		assertEquals("That vessel cannot be taken.", TestHost.last(carol.actionBarMessages));
		host.server.m_6846_().remove(bob);
		bob = host.join("Bob");
		// The vessel relogging does not end the possession: his camera is Alice again at once.
		assertSame(alice, bob.getCamera());
		host.server.m_6846_().remove(bob);
		host.server.runCommand("kenjaku release Bob");
		bob = host.join("Bob");
		// Released while offline, Bob is told on his next login and joins free.
		assertEquals("Your body answers you again. The possessor is gone.", TestHost.last(bob.actionBarMessages));
		assertFalse(bob.m_5833_());
	}

	@Test
	void chatOfVesselAndPossessor() {
		possess(false);
		ServerPlayer carol = host.join("Carol");
		bob.f_8906_.handleChat(new ServerboundChatPacket("let me go"));
		bob.f_8906_.handleChat(new ServerboundChatPacket(" "));
		// The whitespace-only message reaches nobody, so Alice sees only the one line, and the
		// vessel gets an echo.
		assertEquals(List.of("[the body you wear] Bob: let me go"), alice.chatMessages.stream().map(c -> c.getString()).toList());
		assertEquals("[to your captor] let me go", TestHost.last(bob.chatMessages));
		alice.f_8906_.handleChat(new ServerboundChatPacket("hi"));
		// The possessor's chat reaches others under the body's name.
		assertEquals(List.of("<Bob> hi"), carol.chatMessages.stream().map(c -> c.getString()).toList());
		ServerboundChatCommandPacket typed = new ServerboundChatCommandPacket("kenjaku version");
		bob.f_8906_.handleChatCommand(typed);
		// Without op the vessel's commands are refused; with op level 2 the same packet runs.
		assertEquals("You have no command over the world while your body is possessed.", TestHost.last(bob.actionBarMessages));
		host.op(bob);
		bob.f_8906_.handleChatCommand(typed);
		assertTrue(TestHost.last(bob.chatMessages).startsWith("Kenjaku build: "));
	}

	@Test
	void sessionAndPendingRestoreSurviveARestart() { // and /kenjaku release with the possessor offline, the free vessel at login
		possess(false);
		host.stop();
		host = new TestHost(world);
		bob = host.join("Bob");
		assertTrue(bob.m_5833_());
		// Bob joins the restarted server still held, but his camera stays his own until Alice logs
		// in.
		assertSame(bob, bob.getCamera());
		alice = host.joinClient("Alice");
		assertEquals("Possession resumed.", TestHost.last(alice.actionBarMessages));
		assertEquals("Bob", alice.m_36316_().getName());
		assertSame(alice, bob.getCamera());
		Minecraft.m_91087_().disconnect();
		host.server.runCommand("kenjaku release Bob");
		// With Alice offline, release frees Bob at once and leaves her restore pending.
		assertFalse(bob.m_5833_());
		host.stop();
		host = new TestHost(world);
		alice = host.joinClient("Alice");
		// After another restart Alice's pending restore is applied at login: her own name, an
		// f_41852_ in slot 3, and z 0.5.
		assertEquals(List.of("Alice", Items.f_41852_, 0.5), List.of(alice.m_36316_().getName(), held(alice, 3), alice.m_20189_()));
	}
}
