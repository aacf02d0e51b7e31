/*
 * Tests the mind dimension on the server side, with Alice on the server only and Bob as the client
 * player, each time in a new TestHost. possess sets Alice up for possession and puts Bob 5 blocks
 * ahead at health 2 with an item in slot 0. It then runs two possession attempts and holds the
 * mind key for 60 ticks. The tests cover crossing with the held key, keeping Bob in and others
 * out, the lodestone's protection, the generated block grid, and offerings at the lodestone with
 * their cooldown, energy drain and screen flashes.
 */
package net.privomex.kenjaku;

import static net.minecraft.world.effect.MobEffects.*;
import static net.minecraft.world.entity.EntityType.*;
import static net.minecraft.world.item.Items.*;
import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

import cursedfate.init.*;
import cursedfate.network.*;
import io.netty.buffer.*;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.privomex.kenjaku.client.*;
import net.privomex.kenjaku.dimension.*;
import net.privomex.kenjaku.init.*;
import net.privomex.kenjaku.network.*;
import net.privomex.kenjaku.possession.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class MindTest {
	@TempDir
	Path world;
	TestHost host;
	ServerPlayer alice, bob;

	@BeforeEach
	void start() {
		host = new TestHost(world);
		alice = host.join("Alice");
		bob = host.joinClient("Bob");
	}

	@AfterEach
	void stop() {
		// The key's down state lives on a static keybind, so it is released before the host stops
		// to keep it from carrying into the next test.
		key(false, 1);
		host.stop();
	}

	ServerLevel mind() {
		return host.server.m_129880_(KenjakuDimensions.MIND_LEVEL);
	}

	CursedfateModVariables.PlayerVariables vars() {
		return alice.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
	}

	void possess() {
		var v = vars();
		v.Technique = "Kenjaku";
		v.Level = 100;
		v.CombatMode = true;
		v.CursedEnegry = v.CursedEnegryMax = 1000;
		alice.m_150109_().setItem(0, new ItemStack(KenjakuModItems.CURSED_SCALPEL.get()));
		alice.setRot(0, 0);
		bob.setPos(alice.m_20185_(), alice.m_20186_(), alice.m_20189_() + 5);
		bob.m_21153_(2);
		bob.m_150109_().setItem(0, new ItemStack(f_42398_));
		KenjakuPossessionManager.tryUsePossession(alice);
		KenjakuPossessionManager.tryUsePossession(alice);
		// 60 held ticks complete a crossing, since mindKeyEntersAndLeaves sees 50% after 30.
		hold(60);
	}

	void key(boolean down, int ticks) {
		KenjakuKeybinds.MIND_TOGGLE.setDown(down);
		host.tick(ticks);
	}

	/**
	 * Holds the key down for the given ticks, then releases it for one tick.
	 */
	void hold(int ticks) {
		key(true, ticks);
		key(false, 1);
	}

	/**
	 * Puts the stack in Bob's slot 0 and right-clicks 2 blocks toward -z, which is where the
	 * lodestone stands once Bob is in the mind.
	 */
	BlockPos offer(Item item, int count) {
		bob.m_150109_().setItem(0, new ItemStack(item, count));
		BlockPos lodestone = bob.m_20183_().m_7918_(0, 0, -2);
		bob.rightClickBlock(lodestone);
		return lodestone;
	}

	String said(ServerPlayer p) {
		return TestHost.last(p.actionBarMessages);
	}

	/**
	 * Compares amplifier and duration as a single "a/d" string, so a failure shows both.
	 */
	void assertEffect(MobEffect effect, int amplifier, int ticks) {
		assertEquals(amplifier + "/" + ticks, alice.getEffect(effect).getAmplifier() + "/" + alice.getEffect(effect).getDuration());
	}

	@Test
	void mindKeyEntersAndLeaves() {
		var log = Minecraft.m_91087_().f_91074_.actionBarMessages;
		// Holding the key before any possession puts nothing on the action bar.
		hold(70);
		assertTrue(log.isEmpty());
		possess();
		assertSame(mind(), bob.m_284548_());
		BlockPos lodestone = bob.m_20183_().m_7918_(0, 0, -2);
		assertTrue(mind().m_8055_(lodestone).m_60713_(f_50729_));
		// A 7x7 floor one block below the lodestone: i/7-3 and i%7-3 run from -3 to 3, so i=0 is
		// offset -3,-1,-3 and i=48 is 3,-1,3.
		for (int i = 0; i < 49; i++) {
			assertTrue(mind().m_8055_(lodestone.m_7918_(i / 7 - 3, -1, i % 7 - 3)).m_60713_(f_50752_));
		}
		// The lodestone is at y 81, with x and z both multiples of 4096 (their OR has no low 12
		// bits set), and Bob faces yaw 180 in survival.
		assertEquals(List.of(81, 0, 180F, GameType.SURVIVAL),
				List.of(lodestone.m_123342_(), (lodestone.m_123341_() | lodestone.m_123343_()) & 4095, bob.m_146908_(), bob.f_8941_.m_9290_()));
		assertTrue(bob.getCamera() == bob && bob.m_21023_(CursedfateModMobEffects.ABILITY_DISABLE.get()) && bob.m_150109_().isEmpty());
		assertEquals(5, bob.chatMessages.size());
		assertTrue(bob.chatMessages.get(0).getString().startsWith("ʏᴏᴜʀ ꜱᴏᴜʟ"));

		bob.m_150109_().setItem(0, new ItemStack(f_41959_));
		// Releasing the key resets progress, so 59 more held ticks still leave Bob in the mind.
		key(true, 30);
		assertEquals("Crossing between body and mind... 50%", TestHost.last(log));
		key(false, 1);
		key(true, 59);
		assertSame(mind(), bob.m_284548_());
		// After 200 held ticks Bob is out as a spectator with his camera on Alice and his original
		// item in slot 0.
		hold(200);
		assertEquals("Your senses return to your stolen body.", said(bob));
		assertTrue(bob.m_5833_() && bob.getCamera() == alice && bob.m_150109_().getItem(0).m_150930_(f_42398_));
		// A restart on the same world keeps what Bob held in the mind, and holding the key again
		// gives it back to him.
		host.stop();
		host = new TestHost(world);
		alice = host.join("Alice");
		bob = host.joinClient("Bob");
		hold(60);
		assertTrue(bob.m_150109_().getItem(0).m_150930_(f_41959_));
		host.server.m_6846_().remove(alice);
		host.server.runCommand("kenjaku release Bob");
		assertTrue(bob.m_284548_() != mind() && bob.m_150109_().getItem(0).m_150930_(f_42398_));
	}

	@Test
	void mindKeepsSoulsInAndOthersOut() {
		possess();
		BlockPos spot = bob.m_20183_();
		ServerLevel overworld = host.server.m_129783_();
		bob.m_8999_(overworld, 0, 64, 0, 0, 0);
		assertEquals("The mind's eye will not let your soul leave.", said(bob));
		ServerPlayer carol = host.join("Carol");
		carol.m_143403_(GameType.CREATIVE);
		List.of(bob, carol).forEach(host::op);
		bob.m_8999_(overworld, 0, 64, 0, 0, 0);
		carol.m_8999_(mind(), 0, 100, 0, 0, 0);
		host.tick(1);
		assertEquals(List.of(overworld, mind()), List.of(bob.m_284548_(), carol.m_284548_()));

		List.of(bob, carol).forEach(p -> host.server.setPermissionLevel(p.m_20148_(), 0));
		host.tick(1);
		assertEquals(List.of(mind(), spot, overworld, new BlockPos(0, 64, 0), GameType.SURVIVAL),
				List.of(bob.m_284548_(), bob.m_20183_(), carol.m_284548_(), carol.m_20183_(), carol.f_8941_.m_9290_()));
		bob.f_8906_.handleChatCommand(new ServerboundChatCommandPacket("kenjaku version"));
		assertEquals("Your soul cannot reach beyond the mind's eye.", said(bob));
	}

	@Test
	void mindLodestonesSurvive() {
		BlockPos pos = new BlockPos(1, 81, 1);
		mind().m_46597_(pos, f_50729_.m_49966_());
		mind().m_46597_(pos.m_7918_(1, 0, 0), f_50752_.m_49966_());
		host.server.m_129783_().m_46597_(pos, f_50729_.m_49966_());
		assertTrue(alice.breakBlock(pos));
		bob.m_8999_(mind(), 1, 82, 1, 0, 0);
		assertFalse(bob.breakBlock(pos));
		mind().explode(pos, 1);
		assertTrue(mind().m_8055_(pos).m_60713_(f_50729_));
		assertTrue(mind().m_8055_(pos.m_7918_(1, 0, 0)).m_60713_(f_50016_));
	}

	@Test
	void mindChunksAreSkyGrid(@TempDir Path other) {
		var cells = scan();
		host.stop();
		host = new TestHost(other);
		assertEquals(cells, scan());
	}

	List<Object> scan() {
		List<Object> cells = new ArrayList<>();
		// Scans x and z from -16 to 15 and y from 0 to 255. For example, i=1057 gives x=-15,
		// z=-15, y=1.
		for (int i = 0; i < 32 * 32 * 256; i++) {
			int x = i % 32 - 16, z = i / 32 % 32 - 16, y = i / 1024;
			BlockPos pos = new BlockPos(x, y, z);
			var block = mind().m_8055_(pos).getBlock();
			// A block is present exactly where x, z and y are all multiples of 4 and y is at most
			// 120. That gives 8*8*31 = 1984 grid blocks, the divisor used below.
			assertEquals((x & 3 | z & 3 | y & 3) == 0 && y <= 120, block != f_50016_);
			cells.add(block);
			if (block == f_50085_) {
				assertTrue(List.of(f_20501_, f_20524_, f_20479_, f_20558_, f_20566_, f_20554_, f_20495_, f_20551_, f_20497_)
						.contains(((SpawnerBlockEntity) mind().getBlockEntity(pos)).getSpawnedType()));
			}
		}
		assertTrue(cells.contains(f_50085_));
		// About 220/674 of the 1984 grid blocks must be this one type, give or take 0.05.
		assertEquals(220.0 / 674, Collections.frequency(cells, f_50069_) / 1984.0, 0.05);
		return cells;
	}

	@Test
	void sacrificeSabotagesPossessor() {
		possess();
		vars().CursedEnegry = vars().CursedEnegryMax = 1000;
		BlockPos lodestone = offer(f_42398_, 1);
		assertTrue(said(bob).startsWith("The anchor hungers"));
		bob.m_150109_().setItem(0, new ItemStack(f_42110_, 4));
		assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(bob, InteractionHand.OFF_HAND, lodestone)));
		assertEquals(4, bob.m_21205_().m_41613_());
		assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(bob, InteractionHand.MAIN_HAND, lodestone)));
		assertTrue(alice.m_21220_().stream().anyMatch(e -> e.getAmplifier() == 2 && e.getDuration() == 360));
		assertTrue(bob.m_21205_().m_41619_());
		assertEquals("You sow rot through your usurped body.", said(bob));
		assertEquals("The body convulses against your will.", said(alice));
		host.tick(199);
		offer(f_42418_, 3);
		assertEquals("Your will must gather again.", said(bob));
		host.tick(1);
		bob.rightClickBlock(lodestone);
		List.of(f_19597_, f_19599_, f_19613_).forEach(e -> assertEffect(e, 1, 280));
		host.tick(200);
		bob.rightClickBlock(lodestone);
		assertEffect(f_19597_, 0, 200);
		assertTrue(bob.m_21205_().m_41619_());

		host.tick(200);
		offer(f_41959_, 2);
		host.tick(1);
		// The drain takes 200 energy over 280 ticks: after 1 tick the energy is 1000-200/280, and
		// after 290 it has settled at 800.
		assertEquals(1000 - 200.0 / 280, vars().CursedEnegry, 1e-9);
		host.tick(289);
		assertEquals(800, vars().CursedEnegry, 1e-6);
		// The last offer removes this effect, applies a set for 600 ticks and one for 120, and
		// plays the heartbeat. By 119 ticks one flash-on message has gone out, by 600 a flash-off
		// has followed, and energy is at 100.
		alice.m_7292_(new MobEffectInstance(f_19596_, 999, 0, false, true));
		offer(f_42686_, 2);
		assertNull(alice.getEffect(f_19596_));
		Map.of(f_19597_, 2, f_19599_, 2, f_19613_, 2, f_19610_, 0, f_216964_, 0, f_19612_, 1, f_19614_, 1).forEach((e, a) -> assertEffect(e, a, 600));
		assertEffect(f_19604_, 0, 120);
		var sounds = alice.m_284548_().playedSounds;
		assertSame(KenjakuSounds.HEARTBEAT, sounds.get(sounds.size() - 1).sound());
		host.tick(119);
		assertEquals("01", flashes());
		host.tick(481);
		assertEquals("0100", flashes());
		assertEquals(100, vars().CursedEnegry, 1e-6);
		// With Alice gone the offer is refused and one item stays in Bob's hand.
		host.server.m_6846_().remove(alice);
		bob.rightClickBlock(lodestone);
		assertEquals("Your captor is beyond your reach right now.", said(bob));
		assertEquals(1, bob.m_21205_().m_41613_());
	}

	/**
	 * Hex-dumps every flash message sent to Alice, in order and one byte each, so "0100" reads as
	 * on, then off.
	 */
	String flashes() {
		FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		alice.f_8906_.sent.stream().filter(KenjakuScreenFlashMessage.class::isInstance)
				.forEach(m -> KenjakuScreenFlashMessage.buffer((KenjakuScreenFlashMessage) m, buffer));
		return ByteBufUtil.hexDump(buffer);
	}
}
