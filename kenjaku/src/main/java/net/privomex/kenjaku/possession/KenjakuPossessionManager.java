/*
 * Runs the Kenjaku possession ability, in which one player takes over another player's body. A
 * two-step use first paralyzes a nearly dead target and then, on a second use, moves the target's
 * inventory, cursed-fate data, name and skin onto the possessor. The displaced victim becomes a
 * spectator locked to the possessor's view, or a "soul" in a separate mind dimension who can
 * sacrifice items at an altar to weaken the possessor. Static maps keyed by player UUID hold all
 * live state and are shared by every event handler. Each change to sessions or pending restores is
 * copied into KenjakuPossessionState through markChanged, so that logouts, deaths, releases and
 * server restarts can later restore each player's own self.
 */
package net.privomex.kenjaku.possession;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Pair;

import cursedfate.init.CursedfateModMobEffects;
import cursedfate.network.CursedfateModVariables;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.privomex.kenjaku.KenjakuMod;
import net.privomex.kenjaku.KenjakuSounds;
import net.privomex.kenjaku.command.KenjakuCommands;
import net.privomex.kenjaku.dimension.KenjakuDimensions;
import net.privomex.kenjaku.init.KenjakuModItems;
import net.privomex.kenjaku.mixin.PlayerAccessor;
import net.privomex.kenjaku.network.KenjakuScreenFlashMessage;
import net.privomex.kenjaku.network.KenjakuSkinSyncMessage;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddPlayerPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public final class KenjakuPossessionManager {
	/**
	 * Cursed-fate technique name that hasKenjaku compares against the capability's Technique
	 * field.
	 */
	public static final String TECHNIQUE = "Kenjaku";

	/**
	 * Compared with the Level and InnateMastery fields in isMaxLevel; InnateXPReworked uses its
	 * own threshold of 93.
	 */
	private static final double REQUIRED_LEVEL = 100.0;
	/**
	 * Half-width of the search box and maximum eye-to-target distance, in blocks, for the aimed
	 * target search.
	 */
	private static final double RANGE = 24.0;
	/**
	 * Persistent-data flag that is set while a player wears another body and removed when their
	 * own self is restored.
	 */
	private static final String POSSESSING_TAG = "KenjakuPossessing";
	/**
	 * Key of the sub-compound that savePlace adds to the possessor's snapshot, holding dimension,
	 * coordinates and facing.
	 */
	private static final String PLACE_TAG = "KenjakuPlace";
	/**
	 * Active sessions keyed by possessor. Together with POSSESSOR_BY_VESSEL it forms a two-way
	 * index, so every put or remove here is paired with one in the other map.
	 */
	private static final Map<UUID, PossessionSession> BY_POSSESSOR = new ConcurrentHashMap<>();
	/**
	 * Reverse index from vessel to possessor, rebuilt from the sessions at server start.
	 */
	private static final Map<UUID, UUID> POSSESSOR_BY_VESSEL = new ConcurrentHashMap<>();
	/**
	 * Restores owed to vessels that were offline when their possession ended; each is applied and
	 * removed on that player's next login or by adminRelease.
	 */
	private static final Map<UUID, VesselRestore> PENDING_VESSEL_RESTORE = new ConcurrentHashMap<>();
	/**
	 * Sessions whose possessor was offline during a forced release; onLogin consumes them and
	 * performs the full self-restore.
	 */
	private static final Map<UUID, PossessionSession> PENDING_POSSESSOR_RESTORE = new ConcurrentHashMap<>();
	/**
	 * Sessions of possessors who died mid-possession; onRespawn consumes them to return their
	 * identity without reloading their body.
	 */
	private static final Map<UUID, PossessionSession> PENDING_POSSESSOR_RESPAWN = new ConcurrentHashMap<>();
	/**
	 * First-step possession attempts waiting for a second use. The key is the possessor and the
	 * value names the paralyzed target.
	 */
	private static final Map<UUID, PendingPossession> PENDING_POSSESSION = new ConcurrentHashMap<>();
	/**
	 * Targets currently frozen in place, keyed by target UUID; tickParalysis enforces the freeze
	 * and clears it.
	 */
	private static final Map<UUID, Paralysis> PARALYSIS = new ConcurrentHashMap<>();
	/**
	 * Game time from which the possessor may start another possession.
	 */
	private static final Map<UUID, Long> POSSESSION_COOLDOWN = new ConcurrentHashMap<>();
	/**
	 * Vessels whose soul is currently in the mind dimension. Membership decides inventory swaps,
	 * ability locks and whether spectating is forced.
	 */
	private static final Set<UUID> MIND_SOULS = ConcurrentHashMap.newKeySet();
	/**
	 * Distance in blocks between neighbouring mind plots on both X and Z.
	 */
	private static final int MIND_PLOT_SPACING = 4096;
	/**
	 * Height of each mind platform layer. The soul stands one block above it, and the altar sits
	 * at the same height as the soul.
	 */
	private static final int MIND_PLOT_Y = 80;
	/**
	 * A radius of 3 yields a 7x7 platform, because the offsets run from -3 to 3.
	 */
	private static final int MIND_PLATFORM_RADIUS = 3;
	/**
	 * Game time at which each soul may sacrifice again, measured on the soul's own level.
	 */
	private static final Map<UUID, Long> SABOTAGE_COOLDOWN = new ConcurrentHashMap<>();
	/**
	 * 200 ticks is ten seconds between sacrifices.
	 */
	private static final int SABOTAGE_COOLDOWN_TICKS = 200;
	/**
	 * Running cursed-energy drains keyed by the drained possessor. A new drain replaces any
	 * running one rather than stacking with it.
	 */
	private static final Map<UUID, CeDrain> CE_DRAIN = new ConcurrentHashMap<>();
	/**
	 * 600 ticks, or 30 seconds, is the length of every ultimate effect and of the ultimate drain.
	 */
	private static final int ULTIMATE_TICKS = 600;

	private KenjakuPossessionManager() {
	}

	/**
	 * Static maps outlive a single server run, so they are emptied first and then refilled from
	 * saved data. Paralysis, pending attempts, cooldowns, mind souls and drains are never saved,
	 * so they always start empty.
	 */
	@SubscribeEvent
	public static void onServerStarted(ServerStartedEvent event) {
		KenjakuMod.LOGGER.info("Kenjaku build: {}", KenjakuCommands.buildStamp());
		BY_POSSESSOR.clear();
		POSSESSOR_BY_VESSEL.clear();
		PENDING_VESSEL_RESTORE.clear();
		PENDING_POSSESSOR_RESTORE.clear();
		PENDING_POSSESSOR_RESPAWN.clear();
		PENDING_POSSESSION.clear();
		PARALYSIS.clear();
		POSSESSION_COOLDOWN.clear();
		MIND_SOULS.clear();
		SABOTAGE_COOLDOWN.clear();
		CE_DRAIN.clear();

		// Only sessions and the three pending-restore maps are reloaded. The vessel index is
		// derived from the sessions instead of being stored separately.
		KenjakuPossessionState state = KenjakuPossessionState.get(event.getServer());
		BY_POSSESSOR.putAll(state.sessions);
		for (PossessionSession session : state.sessions.values()) {
			POSSESSOR_BY_VESSEL.put(session.vesselId(), session.possessorId());
		}
		PENDING_VESSEL_RESTORE.putAll(state.pendingVesselRestores);
		PENDING_POSSESSOR_RESTORE.putAll(state.pendingPossessorRestores);
		PENDING_POSSESSOR_RESPAWN.putAll(state.pendingPossessorRespawns);
	}

	/**
	 * Replaces the saved maps with full copies of the live ones, rather than merging, so an entry
	 * removed in memory also disappears from disk. Mind inventories are written into the state
	 * directly by saveMindInventory and are not touched here.
	 */
	private static void markChanged(MinecraftServer server) {
		KenjakuPossessionState state = KenjakuPossessionState.get(server);
		state.sessions.clear();
		state.sessions.putAll(BY_POSSESSOR);
		state.pendingVesselRestores.clear();
		state.pendingVesselRestores.putAll(PENDING_VESSEL_RESTORE);
		state.pendingPossessorRestores.clear();
		state.pendingPossessorRestores.putAll(PENDING_POSSESSOR_RESTORE);
		state.pendingPossessorRespawns.clear();
		state.pendingPossessorRespawns.putAll(PENDING_POSSESSOR_RESPAWN);
		state.m_77762_();
		// A failed flush only logs the error. The live maps are already up to date and the state
		// object has already been updated.
		try {
			// Flush possession state to disk right away instead of waiting for the next autosave.
			server.m_129783_().m_8895_().m_78151_();
		} catch (Exception exception) {
			KenjakuMod.LOGGER.error("Kenjaku: failed to flush possession state to disk (will persist on next autosave)", exception);
		}
	}

	/**
	 * Entry point for the ability key. Players who are already possessing skip the technique and
	 * level checks, because copyVictimOntoPossessor has replaced their cursed-fate data with the
	 * vessel's, which would fail hasKenjaku. The combat-mode and ability-disable checks apply to
	 * everyone.
	 */
	public static void tryUsePossession(ServerPlayer possessor) {
		// A player whose own body is held as a vessel cannot use the ability at all.
		if (POSSESSOR_BY_VESSEL.containsKey(possessor.m_20148_())) {
			return;
		}
		boolean possessing = BY_POSSESSOR.containsKey(possessor.m_20148_());
		if (!possessing) {
			if (!hasKenjaku(possessor)) {
				return;
			}
			if (!isMaxLevel(possessor)) {
				possessor.m_5661_(Component.m_237113_("Kenjaku requires level 100.").m_130940_(ChatFormatting.DARK_RED), true);
				return;
			}
		}
		if (!isInCombatMode(possessor)) {
			possessor.m_5661_(Component.m_237113_("Enter combat mode to use Possession.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		if (abilitiesDisabled(possessor)) {
			return;
		}
		// If a target is already paralyzed, this use is the second strike.
		// completePendingPossession itself falls back to a fresh attempt when the pending entry
		// has gone stale.
		PendingPossession pending = PENDING_POSSESSION.get(possessor.m_20148_());
		if (pending != null) {
			completePendingPossession(possessor, pending);
			return;
		}
		beginPossessionAttempt(possessor);
	}

	// --- Mind's eye (vessel) --------------------------------------------------------------

	public static void toggleMindView(ServerPlayer vessel) {
		// Only possessed vessels can toggle. A player who is in the soul set leaves the mind;
		// anyone else enters it.
		if (!POSSESSOR_BY_VESSEL.containsKey(vessel.m_20148_())) {
			return;
		}
		if (MIND_SOULS.contains(vessel.m_20148_())) {
			exitMind(vessel);
		} else {
			enterMind(vessel);
		}
	}

	/**
	 * Returns early when the mind level is not loaded on this server. In that case the vessel
	 * remains a spectator of its possessor.
	 */
	private static void enterMind(ServerPlayer vessel) {
		ServerLevel mind = vessel.f_8924_.m_129880_(KenjakuDimensions.MIND_LEVEL);
		if (mind == null) {
			vessel.m_5661_(Component.m_237113_("The mind's eye is beyond reach here.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		// The same UUID always hashes to the same plot, and the pad is rebuilt on every entry, so
		// a broken altar or platform is restored here.
		BlockPos plot = plotFor(vessel.m_20148_());
		buildMindPad(mind, plot);

		// Mark the soul, then swap the body's inventory for the soul's stashed mind-side inventory.
		MIND_SOULS.add(vessel.m_20148_());
		loadMindInventory(vessel);
		// Survival mode, vulnerability and two cleared ability flags turn the vessel from a
		// spectator into an ordinary player who can be hurt. The ability lock then stops
		// cursed-fate techniques from being used in the mind.
		vessel.m_143403_(GameType.SURVIVAL);
		vessel.m_20331_(false);
		vessel.m_150110_().f_35936_ = false;
		vessel.m_150110_().f_35935_ = false;
		vessel.m_6885_();
		applyAbilityLock(vessel);

		// Points the camera back at the vessel itself before the move; otherwise its view would
		// stay attached to the possessor in another level.
		vessel.m_9213_(vessel);
		vessel.f_8906_.m_9829_(new ClientboundSetCameraPacket(vessel));
		// Places the soul one block above the platform and two blocks south of the altar, facing
		// back toward it at yaw 180.
		vessel.m_8999_(mind, plot.m_123341_() + 0.5, plot.m_123342_() + 1, plot.m_123343_() + 2.5, 180.0F, 0.0F);
		sendMindIntro(vessel);
	}

	/**
	 * Each of the five intro lines is sent as a separate chat message in small-caps letters.
	 */
	private static void sendMindIntro(ServerPlayer vessel) {
		vessel.m_213846_(smallCaps("your soul retreats into the mind's eye.", ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
		vessel.m_213846_(smallCaps("this fractured world is yours alone. your body answers to another, but here you endure.", ChatFormatting.GRAY));
		vessel.m_213846_(smallCaps("survive, and gather what the grid offers. bring precious finds (netherite, diamond or emerald blocks, a nether star) to the central lodestone to torment whoever wears your flesh.", ChatFormatting.GRAY));
		vessel.m_213846_(smallCaps("hold your mind's eye key to slip back and watch your body. you may still speak; only your possessor will hear you.", ChatFormatting.GRAY));
		vessel.m_213846_(smallCaps("you cannot truly die here; the void only returns you to the lodestone.", ChatFormatting.GRAY));
	}

	/** Lowercase text rendered as a small-caps lowercase-Latin hybrid. */
	private static Component smallCaps(String text, ChatFormatting... styles) {
		return Component.m_237113_(toSmallCaps(text)).m_130944_(styles);
	}

	/**
	 * Maps each lowercase Latin letter that has a case in the switch to a small-capital lookalike.
	 * Every other character, including 'x', uppercase letters, digits and punctuation, is appended
	 * unchanged. For example, "ok 5" becomes "ᴏᴋ 5".
	 */
	private static String toSmallCaps(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			out.append(switch (c) {
				case 'a' -> 'ᴀ';
				case 'b' -> 'ʙ';
				case 'c' -> 'ᴄ';
				case 'd' -> 'ᴅ';
				case 'e' -> 'ᴇ';
				case 'f' -> 'ꜰ';
				case 'g' -> 'ɢ';
				case 'h' -> 'ʜ';
				case 'i' -> 'ɪ';
				case 'j' -> 'ᴊ';
				case 'k' -> 'ᴋ';
				case 'l' -> 'ʟ';
				case 'm' -> 'ᴍ';
				case 'n' -> 'ɴ';
				case 'o' -> 'ᴏ';
				case 'p' -> 'ᴘ';
				case 'q' -> 'ꞯ';
				case 'r' -> 'ʀ';
				case 's' -> 'ꜱ';
				case 't' -> 'ᴛ';
				case 'u' -> 'ᴜ';
				case 'v' -> 'ᴠ';
				case 'w' -> 'ᴡ';
				case 'y' -> 'ʏ';
				case 'z' -> 'ᴢ';
				default -> c;
			});
		}
		return out.toString();
	}

	/**
	 * Reverse of enterMind. The vessel keeps its soul-side items in saved state and gets back the
	 * body inventory snapshot taken when the possession began; the ability lock is lifted before
	 * the vessel returns to spectating.
	 */
	private static void exitMind(ServerPlayer vessel) {
		UUID possessorId = POSSESSOR_BY_VESSEL.get(vessel.m_20148_());
		PossessionSession session = possessorId == null ? null : BY_POSSESSOR.get(possessorId);

		// Stash the mind-side inventory and give the body its own back before leaving the soul set.
		saveMindInventory(vessel);
		// When no session exists, the body inventory is not restored and the vessel keeps whatever
		// loadMindInventory left after the mind items were saved.
		if (session != null) {
			restoreVesselBodyInventory(vessel, session);
		}
		MIND_SOULS.remove(vessel.m_20148_());
		clearAbilityLock(vessel);

		vessel.m_20331_(false);
		// If the possessor is online, go straight into spectating them instead of a brief spawn
		// flash; otherwise just leave as a free spectator.
		ServerPlayer possessor = possessorId == null ? null : vessel.f_8924_.m_6846_().m_11259_(possessorId);
		if (possessor != null) {
			forceVesselSpectating(vessel, possessor);
		} else {
			vessel.m_143403_(GameType.SPECTATOR);
			freeVesselSpectator(vessel);
		}
		vessel.m_5661_(Component.m_237113_("Your senses return to your stolen body.").m_130940_(ChatFormatting.GRAY), true);
	}

	/**
	 * Pulls the victim's soul back out of the mind's eye: restores their real inventory,
	 * moves them to the given anchor (or the overworld spawn if none), and clears the
	 * soul flag. Safe to call when they aren't in the mind.
	 */
	private static void recallSoul(ServerPlayer vessel, ServerPlayer anchor, PossessionSession session) {
		// Removing the UUID from the soul set doubles as the "is a soul" check, so a second call,
		// or a call for someone already outside the mind, does nothing.
		if (vessel == null || !MIND_SOULS.remove(vessel.m_20148_())) {
			return;
		}
		clearAbilityLock(vessel);
		// Stash their mind-side loot first, then put their real inventory back, so what they found
		// in the mind is never mistaken for their body's.
		saveMindInventory(vessel);
		if (session != null) {
			restoreVesselBodyInventory(vessel, session);
		}
		vessel.m_20331_(false);
		ServerLevel dest;
		double x;
		double y;
		double z;
		// With an anchor, the vessel is placed at the anchor's level and coordinates. Without one,
		// it goes to the overworld shared spawn, offset by half a block to stand in the middle of
		// the block.
		if (anchor != null) {
			dest = anchor.m_284548_();
			x = anchor.m_20185_();
			y = anchor.m_20186_();
			z = anchor.m_20189_();
		} else {
			dest = vessel.f_8924_.m_129783_();
			BlockPos spawn = dest.m_220360_();
			x = spawn.m_123341_() + 0.5;
			y = spawn.m_123342_();
			z = spawn.m_123343_() + 0.5;
		}
		// The camera is reset to the vessel before moving it, which keeps the move from dragging
		// along a stale camera target.
		vessel.m_9213_(vessel);
		vessel.m_8999_(dest, x, y, z, vessel.m_146908_(), vessel.m_146909_());
	}

	/** Possessed vessels may not run typed commands unless they are operators. */
	public static boolean shouldBlockTypedCommand(ServerPlayer player) {
		// This applies to every possessed vessel, whether it is in the mind or spectating.
		// Permission level 2 lifts the block.
		return POSSESSOR_BY_VESSEL.containsKey(player.m_20148_()) && !canBypassMind(player);
	}

	public static void notifyCommandBlocked(ServerPlayer player) {
		// The wording depends on whether the vessel is a soul in the mind or a spectator of its
		// possessor.
		Component reason = MIND_SOULS.contains(player.m_20148_())
				? Component.m_237113_("Your soul cannot reach beyond the mind's eye.")
				: Component.m_237113_("You have no command over the world while your body is possessed.");
		player.m_5661_(reason.m_6881_().m_130940_(ChatFormatting.GRAY), true);
	}

	// --- Soul lodestone: sacrifice to sabotage the possessor's body -------------------------

	/** A soul right-clicking the altar in its mind offers the held item as a sacrifice to
	 *  sabotage the possessor's body. */
	@SubscribeEvent
	public static void onSoulSacrifice(PlayerInteractEvent.RightClickBlock event) {
		// The event fires on both logical sides and once per hand. Requiring the server side and
		// the main hand keeps one click from consuming the sacrifice twice.
		if (event.getLevel().m_5776_() || event.getHand() != InteractionHand.MAIN_HAND) {
			return;
		}
		if (!(event.getEntity() instanceof ServerPlayer soul) || !MIND_SOULS.contains(soul.m_20148_())) {
			return;
		}
		// Only the block type that buildMindPad places as the altar reacts. Clicks on other blocks
		// keep their normal behaviour.
		if (!event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50729_)) {
			return;
		}

		// Cancelling stops the block's normal right-click use, so the click acts only as a
		// sacrifice.
		event.setCanceled(true);
		offerSacrifice(soul);
	}

	/** The altar cannot be broken inside the mind dimension. */
	@SubscribeEvent
	public static void onAltarBreak(BlockEvent.BreakEvent event) {
		// Protection covers every block of the altar's type anywhere in the mind dimension, not
		// only the blocks on the pads.
		if (event.getLevel() instanceof Level level
				&& level.m_46472_().equals(KenjakuDimensions.MIND_LEVEL)
				&& event.getState().m_60713_(Blocks.f_50729_)) {
			event.setCanceled(true);
		}
	}

	/** Explosions inside the mind can't blast the altar to nothing either. */
	@SubscribeEvent
	public static void onAltarExplosion(ExplosionEvent.Detonate event) {
		if (!event.getLevel().m_46472_().equals(KenjakuDimensions.MIND_LEVEL)) {
			return;
		}
		// The altar positions are dropped from the explosion's block list, while the rest of the
		// blast still happens.
		event.getAffectedBlocks().removeIf(pos -> event.getLevel().m_8055_(pos).m_60713_(Blocks.f_50729_));
	}

	/**
	 * Checks run in order: the item must qualify, the possessor must be online, and the cooldown
	 * must have passed. Only after all three does the stack shrink, so a refused offering costs
	 * nothing.
	 */
	private static void offerSacrifice(ServerPlayer soul) {
		ItemStack held = soul.m_21205_();
		Sacrifice sacrifice = sacrificeFor(held);
		if (sacrifice == null) {
			soul.m_5661_(Component.m_237113_("The anchor hungers for a worthy hoard — netherite, diamond blocks, emerald blocks.")
					.m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		UUID possessorId = POSSESSOR_BY_VESSEL.get(soul.m_20148_());
		ServerPlayer possessor = possessorId == null ? null : soul.f_8924_.m_6846_().m_11259_(possessorId);
		if (possessor == null) {
			soul.m_5661_(Component.m_237113_("Your captor is beyond your reach right now.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		// The cooldown uses the game time of the soul's level. For example, a sacrifice at time
		// 5000 blocks further sacrifices until 5200.
		long now = soul.m_284548_().m_46467_();
		Long readyAt = SABOTAGE_COOLDOWN.get(soul.m_20148_());
		if (readyAt != null && now < readyAt) {
			soul.m_5661_(Component.m_237113_("Your will must gather again.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}

		// Shrinks the held stack by the tier's cost. For example, a stack of 5 at tier 3 costs 4
		// and leaves 1.
		held.m_41774_(sacrifice.cost());
		SABOTAGE_COOLDOWN.put(soul.m_20148_(), now + SABOTAGE_COOLDOWN_TICKS);
		applySabotage(possessor, sacrifice, soul);
		soul.m_284548_().m_5594_(null, soul.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.7F, 0.6F);
	}

	/** Effect length grows with the tier: 10s, 14s, 18s. */
	private static int debuffTicks(int tier) {
		// Tier 1 gives 200 ticks, tier 2 gives 280 and tier 3 gives 360.
		return 20 * (6 + 4 * tier);
	}

	/** The ultimate item always costs one; other hoards are tiered by stack size:
	 *  1 = tier 1, 2-3 = tier 2, 4+ = tier 3. */
	private static Sacrifice sacrificeFor(ItemStack stack) {
		// This item always yields the ultimate at tier 3 for a single item, whatever the stack
		// size.
		if (stack.m_150930_(Items.f_42686_)) {
			return new Sacrifice(Affliction.ULTIMATE, 3, 1);
		}
		Affliction affliction;
		if (stack.m_150930_(Items.f_42418_)) {
			affliction = Affliction.BODY_RESIST;
		} else if (stack.m_150930_(Items.f_41959_)) {
			affliction = Affliction.CE_DRAIN;
		} else if (stack.m_150930_(Items.f_42110_)) {
			affliction = Affliction.RANDOM_DEBUFF;
		} else {
			return null;
		}
		// Stack size picks the tier and cost. For example, 3 items give tier 2 at cost 2, and 5
		// items give tier 3 at cost 4, so larger stacks keep their surplus.
		int count = stack.m_41613_();
		if (count >= 4) {
			return new Sacrifice(affliction, 3, 4);
		}
		if (count >= 2) {
			return new Sacrifice(affliction, 2, 2);
		}
		return new Sacrifice(affliction, 1, 1);
	}

	private static void applySabotage(ServerPlayer possessor, Sacrifice sacrifice, ServerPlayer soul) {
		String soulMessage;
		// ULTIMATE is the only enum value not named in the cases, so the default branch handles
		// it.
		switch (sacrifice.affliction()) {
			case BODY_RESIST -> {
				sabotageBodyResists(possessor, sacrifice.tier());
				soulMessage = "Your stolen body turns leaden against their control.";
			}
			case CE_DRAIN -> {
				// The fraction grows by 0.1 per tier. Tier 2 drains 20% of the possessor's maximum
				// over 280 ticks.
				startCursedEnergyDrain(possessor, 0.1 * sacrifice.tier(), debuffTicks(sacrifice.tier()));
				soulMessage = "You bleed the cursed energy from your stolen flesh.";
			}
			case RANDOM_DEBUFF -> {
				sabotageRandomDebuff(possessor, sacrifice.tier(), soul);
				soulMessage = "You sow rot through your usurped body.";
			}
			default -> {
				sabotageUltimate(possessor, soul);
				soulMessage = "You tear at them with everything your soul can muster.";
			}
		}
		soul.m_5661_(Component.m_237113_(soulMessage).m_130940_(ChatFormatting.DARK_PURPLE), true);
		// The possessor learns that their body was sabotaged, but not by whom or with which
		// affliction.
		possessor.m_5661_(Component.m_237113_("The body convulses against your will.").m_130940_(ChatFormatting.DARK_RED), true);
	}

	/** Soul Resist: soul -> possessor, effect durations scaled by the sacrifice tier. */
	private static void sabotageBodyResists(ServerPlayer possessor, int tier) {
		// The amplifier is tier minus one, so tier 3 applies each of the three effects at
		// amplifier 2 for 360 ticks.
		int duration = debuffTicks(tier);
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, tier - 1, false, true));
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, tier - 1, false, true));
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, tier - 1, false, true));
	}

	/**
	 * Pool for the random-debuff affliction. Each of the five entries is equally likely, and the
	 * soul's own random source picks one.
	 */
	private static final MobEffect[] RANDOM_DEBUFFS = {
			MobEffects.f_19610_,
			MobEffects.f_216964_,
			MobEffects.f_19597_,
			MobEffects.f_19599_,
			MobEffects.f_19613_
	};

	private static void sabotageRandomDebuff(ServerPlayer possessor, int tier, ServerPlayer soul) {
		MobEffect chosen = RANDOM_DEBUFFS[soul.m_217043_().m_188503_(RANDOM_DEBUFFS.length)];
		possessor.m_7292_(new MobEffectInstance(chosen, debuffTicks(tier), tier - 1, false, true));
	}

	/** ULTIMATE: strip all of the possessor's buffs, stack heavy debuffs, drain 70% of their
	 *  maximum cursed energy over the duration, and flash the screen static. */
	private static void sabotageUltimate(ServerPlayer possessor, ServerPlayer soul) {
		// Buffs are stripped before the debuffs are added, so nothing beneficial is left active
		// alongside them.
		stripBeneficialEffects(possessor);
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ULTIMATE_TICKS, 2, false, true));
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ULTIMATE_TICKS, 2, false, true));
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ULTIMATE_TICKS, 2, false, true));
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_19610_, ULTIMATE_TICKS, 0, false, true));
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_216964_, ULTIMATE_TICKS, 0, false, true));
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_19612_, ULTIMATE_TICKS, 1, false, true));
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_19614_, ULTIMATE_TICKS, 1, false, true));
		// A 70% drain spread over 600 ticks. For example, a maximum of 1000 loses about 1.167 per
		// tick.
		startCursedEnergyDrain(possessor, 0.7, ULTIMATE_TICKS);
		sabotageSensoryStatic(possessor);
	}

	/** Turns the possessor's screen effect on for a few seconds, with a pounding heartbeat. */
	private static void sabotageSensoryStatic(ServerPlayer possessor) {
		int duration = 120; // 6 seconds
		// The screen effect starts now, and a queued task turns it off once the same duration has
		// passed. The extra effect applied below lasts equally long, without particles.
		sendShader(possessor, true);
		// Turn the screen effect off again once it has run its course.
		KenjakuMod.queueServerWork(duration, () -> sendShader(possessor, false));
		possessor.m_7292_(new MobEffectInstance(MobEffects.f_19604_, duration, 0, false, false));
		possessor.m_284548_().m_5594_(null, possessor.m_20183_(), KenjakuSounds.HEARTBEAT, SoundSource.PLAYERS, 1.0F, 1.0F);
	}

	private static void stripBeneficialEffects(ServerPlayer possessor) {
		// Gather first, then remove, so we never mutate the effect map mid-iteration.
		List<MobEffect> beneficial = new ArrayList<>();
		for (MobEffectInstance active : possessor.m_21220_()) {
			if (active.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL) {
				beneficial.add(active.m_19544_());
			}
		}
		for (MobEffect effect : beneficial) {
			possessor.m_21195_(effect);
		}
	}

	/**
	 * Spreads fraction times the current maximum evenly over the duration. Math.max(1, ...) guards
	 * a zero duration. Nothing happens if the possessor lacks the cursed-fate capability, and a
	 * new drain overwrites any running one.
	 */
	private static void startCursedEnergyDrain(ServerPlayer possessor, double fraction, int durationTicks) {
		possessor.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
			double perTick = (vars.CursedEnegryMax * fraction) / Math.max(1, durationTicks);
			CE_DRAIN.put(possessor.m_20148_(), new CeDrain(perTick, durationTicks));
		});
	}

	/**
	 * Runs once per player tick. Energy is clamped at zero and synced to the client, and the entry
	 * is removed after the tick that brings ticksLeft to zero.
	 */
	private static void tickCursedEnergyDrain(ServerPlayer player) {
		CeDrain drain = CE_DRAIN.get(player.m_20148_());
		if (drain == null) {
			return;
		}
		player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
			vars.CursedEnegry = Math.max(0.0, vars.CursedEnegry - drain.perTick);
			vars.syncPlayerVariables(player);
		});
		// The countdown continues even when the capability is missing, so a drain always ends
		// after its duration.
		if (--drain.ticksLeft <= 0) {
			CE_DRAIN.remove(player.m_20148_());
		}
	}

	/** Souls in the mind's eye cannot travel to another dimension; operators are exempt. */
	@SubscribeEvent
	public static void onDimensionTravel(EntityTravelToDimensionEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || canBypassMind(player)) {
			return;
		}
		// Travel into the mind dimension itself is still allowed; only leaving it is refused for
		// souls.
		if (MIND_SOULS.contains(player.m_20148_()) && !event.getDimension().equals(KenjakuDimensions.MIND_LEVEL)) {
			event.setCanceled(true);
			player.m_5661_(Component.m_237113_("The mind's eye will not let your soul leave.").m_130940_(ChatFormatting.GRAY), true);
		}
	}

	/**
	 * Puts a soul back on its own rebuilt pad at the same spot and facing that enterMind uses.
	 * Nothing happens if the mind level is not loaded.
	 */
	private static void returnSoulToPlot(ServerPlayer soul) {
		ServerLevel mind = soul.f_8924_.m_129880_(KenjakuDimensions.MIND_LEVEL);
		if (mind == null) {
			return;
		}
		BlockPos plot = plotFor(soul.m_20148_());
		buildMindPad(mind, plot);
		soul.m_8999_(mind, plot.m_123341_() + 0.5, plot.m_123342_() + 1, plot.m_123343_() + 2.5, 180.0F, 0.0F);
	}

	/** Clears the inventory and fills it with the soul's stashed mind-side items, if any. */
	private static void loadMindInventory(ServerPlayer vessel) {
		// The inventory is cleared first, so on a soul's first visit, when nothing is stored yet,
		// the soul starts with an empty inventory.
		KenjakuPossessionState state = KenjakuPossessionState.get(vessel.f_8924_);
		CompoundTag stored = state.mindInventories.get(vessel.m_20148_());
		vessel.m_150109_().m_6211_();
		if (stored != null) {
			vessel.m_150109_().m_36035_(stored.m_128437_("Items", Tag.TAG_COMPOUND));
		}
	}

	/**
	 * Stores the soul's current inventory as an "Items" list under its UUID and persists it at
	 * once through markChanged.
	 */
	private static void saveMindInventory(ServerPlayer vessel) {
		ListTag items = new ListTag();
		vessel.m_150109_().m_36026_(items);
		CompoundTag stored = new CompoundTag();
		stored.m_128365_("Items", items);
		KenjakuPossessionState state = KenjakuPossessionState.get(vessel.f_8924_);
		state.mindInventories.put(vessel.m_20148_(), stored);
		markChanged(vessel.f_8924_);
	}

	/** Puts back the body inventory captured when the possession began. */
	private static void restoreVesselBodyInventory(ServerPlayer vessel, PossessionSession session) {
		// Reads the "Inventory" list and selected slot from the vessel's save data captured when
		// the possession began, not from its current state.
		CompoundTag data = session.vesselData();
		vessel.m_150109_().m_36035_(data.m_128437_("Inventory", Tag.TAG_COMPOUND));
		vessel.m_150109_().f_35977_ = data.m_128451_("SelectedItemSlot");
	}

	/**
	 * Moves the player to the overworld shared spawn and always forces survival mode, whatever
	 * mode the player had before.
	 */
	private static void sendHomeFromMind(ServerPlayer player) {
		player.m_20331_(false);
		ServerLevel overworld = player.f_8924_.m_129783_();
		BlockPos spawn = overworld.m_220360_();
		player.m_9213_(player);
		player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
		player.m_143403_(GameType.SURVIVAL);
	}

	private static boolean inMindDimension(ServerPlayer player) {
		return player.m_9236_().m_46472_().equals(KenjakuDimensions.MIND_LEVEL);
	}

	/** Operators (permission level 2) are never held by the mind's eye. */
	private static boolean canBypassMind(ServerPlayer player) {
		return player.m_20310_(2);
	}

	private static BlockPos plotFor(UUID id) {
		// Mixes both halves of the UUID into a 64-bit hash. Bits 0-10 pick the X cell and bits
		// 11-21 pick the Z cell, so each cell runs from -1024 to 1023.
		long hash = id.getMostSignificantBits() ^ Long.rotateLeft(id.getLeastSignificantBits(), 32);
		int gridX = (int) (hash & 0x7FFL) - 1024;
		int gridZ = (int) ((hash >>> 11) & 0x7FFL) - 1024;
		// For example, a low 11-bit value of 1024 gives gridX 0 and x 0, while a value of 0 gives
		// gridX -1024 and x -4194304.
		return new BlockPos(gridX * MIND_PLOT_SPACING, MIND_PLOT_Y, gridZ * MIND_PLOT_SPACING);
	}

	/**
	 * Overwrites the 49 blocks of the platform layer on every call and then sets the altar block
	 * at the centre, one block above.
	 */
	private static void buildMindPad(ServerLevel mind, BlockPos plot) {
		BlockState platform = Blocks.f_50752_.m_49966_();
		for (int dx = -MIND_PLATFORM_RADIUS; dx <= MIND_PLATFORM_RADIUS; dx++) {
			for (int dz = -MIND_PLATFORM_RADIUS; dz <= MIND_PLATFORM_RADIUS; dz++) {
				mind.m_46597_(plot.m_7918_(dx, 0, dz), platform);
			}
		}
		// The soul lodestone: right-click sacrifices precious blocks to sabotage the possessor.
		mind.m_46597_(plot.m_7918_(0, 1, 0), Blocks.f_50729_.m_49966_());
	}

	/**
	 * First step of a possession. All refusals come before any effect is applied, so a refused
	 * attempt costs nothing and sets no cooldown.
	 */
	private static void beginPossessionAttempt(ServerPlayer possessor) {
		long now = possessor.m_284548_().m_46467_();
		Long cooldownEnd = POSSESSION_COOLDOWN.get(possessor.m_20148_());
		if (cooldownEnd != null && now < cooldownEnd) {
			possessor.m_5661_(Component.m_237113_("Possession is still recovering.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		if (!isHoldingScalpel(possessor)) {
			possessor.m_5661_(Component.m_237113_("You need the Cursed Scalpel in hand.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		if (!hasCursedEnergy(possessor)) {
			possessor.m_5661_(Component.m_237113_("Not enough cursed energy to possess.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		ServerPlayer target = findTargetPlayer(possessor);
		if (target == null) {
			possessor.m_5661_(Component.m_237113_("No vessel in sight.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		// Possessors cannot take themselves, a body that is already held, or another active
		// possessor.
		if (target.m_20148_().equals(possessor.m_20148_()) || POSSESSOR_BY_VESSEL.containsKey(target.m_20148_()) || BY_POSSESSOR.containsKey(target.m_20148_())) {
			possessor.m_5661_(Component.m_237113_("That vessel cannot be taken.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		if (isHeavenlyRestriction(target)) {
			possessor.m_5661_(Component.m_237113_("A Heavenly Restriction body cannot be possessed.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		// HEALTH_GATE is 0.1, so a target with a maximum of 20 health must be at 2.0 or lower to
		// be taken.
		if (target.m_21223_() > target.m_21233_() * HEALTH_GATE) {
			possessor.m_5661_(Component.m_237113_("The vessel must be near death first.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}

		paralyze(target);
		// The pending deadline and the paralysis end both use PARALYSIS_TICKS, so the second
		// strike is only valid while the target is frozen.
		PENDING_POSSESSION.put(possessor.m_20148_(), new PendingPossession(target.m_20148_(), now + PARALYSIS_TICKS));
		possessor.m_5661_(Component.m_237113_(target.m_36316_().getName() + " is paralyzed. Strike again to take the body.").m_130940_(ChatFormatting.DARK_PURPLE), true);
	}

	private static void completePendingPossession(ServerPlayer possessor, PendingPossession pending) {
		// The pending entry is removed before validation, so a stale entry never survives a second
		// use.
		PENDING_POSSESSION.remove(possessor.m_20148_());
		ServerPlayer target = possessor.f_8924_.m_6846_().m_11259_(pending.targetId());
		long now = possessor.m_284548_().m_46467_();
		// If the target logged out, died, passed the deadline, is no longer frozen or has
		// meanwhile been possessed by someone else, this use starts a fresh attempt at whoever is
		// now in sight.
		if (target == null || !target.m_6084_() || now > pending.deadline() || !PARALYSIS.containsKey(target.m_20148_())
				|| POSSESSOR_BY_VESSEL.containsKey(target.m_20148_()) || BY_POSSESSOR.containsKey(target.m_20148_())) {
			beginPossessionAttempt(possessor);
			return;
		}

		PARALYSIS.remove(target.m_20148_());
		target.m_21195_(MobEffects.f_19597_);
		sendShader(target, false);
		playPossessionEffects(target);
		// The cooldown and the energy cost are applied before begin or switchVessel runs. In
		// begin, the snapshot of the possessor's own cursed-fate data therefore already has the
		// cost deducted.
		POSSESSION_COOLDOWN.put(possessor.m_20148_(), now + POSSESSION_COOLDOWN_TICKS);
		drainCursedEnergy(possessor);

		PossessionSession activeSession = BY_POSSESSOR.get(possessor.m_20148_());
		// A possessor who already wears a body moves to the new one instead of starting a new
		// session.
		if (activeSession != null) {
			switchVessel(possessor, activeSession, target);
		} else {
			begin(possessor, target);
		}
	}

	/** Turns the victim's screen effect on or off. */
	private static void sendShader(ServerPlayer victim, boolean active) {
		// Sends the screen-effect packet only to this one player.
		KenjakuMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> victim), new KenjakuScreenFlashMessage(active));
	}

	private static boolean isHoldingScalpel(ServerPlayer player) {
		// The scalpel may be held in either the main hand or the off hand.
		return player.m_21205_().m_150930_(KenjakuModItems.CURSED_SCALPEL.get()) || player.m_21206_().m_150930_(KenjakuModItems.CURSED_SCALPEL.get());
	}

	private static void paralyze(ServerPlayer target) {
		// Records where the target stood so tickParalysis can pin them there until the end tick.
		PARALYSIS.put(target.m_20148_(), new Paralysis(target.m_20185_(), target.m_20186_(), target.m_20189_(), target.m_284548_().m_46467_() + PARALYSIS_TICKS));
		// Amplifier 250 with hidden particles. The effect is removed early when the possession
		// completes or the paralysis ends.
		target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, PARALYSIS_TICKS, 250, false, false));
		target.m_5661_(Component.m_237113_("Your body seizes up -- you cannot move.").m_130940_(ChatFormatting.DARK_RED), true);
		target.m_284548_().m_5594_(null, target.m_20183_(), KenjakuSounds.HEARTBEAT, SoundSource.PLAYERS, 1.0F, 1.0F);
		sendShader(target, true);
	}

	private static void playPossessionEffects(ServerPlayer target) {
		ServerLevel level = target.m_284548_();
		level.m_5594_(null, target.m_20183_(), SoundEvents.f_12601_, SoundSource.PLAYERS, 1.3F, 0.6F);
		// 45 dark-red dust particles at eye height. The spread is 0.22 horizontally and 0.28
		// vertically, with zero speed.
		level.m_8767_(new DustParticleOptions(new Vector3f(0.65F, 0.0F, 0.0F), 1.4F), target.m_20185_(), target.m_20188_(), target.m_20189_(), 45, 0.22, 0.28, 0.22, 0.0);
	}

	/**
	 * Starts a new session. It repeats the self and already-possessed checks because it is public
	 * and can be reached without beginPossessionAttempt.
	 */
	public static void begin(ServerPlayer possessor, ServerPlayer vessel) {
		if (possessor.m_20148_().equals(vessel.m_20148_())) {
			possessor.m_5661_(Component.m_237113_("You cannot possess yourself.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		if (POSSESSOR_BY_VESSEL.containsKey(vessel.m_20148_())) {
			possessor.m_5661_(Component.m_237113_("That vessel is already possessed.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}

		// Takes full save-data snapshots of both players, plus the possessor's place, before
		// anything is changed. release and restorePossessorSelf later rebuild the possessor from
		// these snapshots.
		CompoundTag possessorData = new CompoundTag();
		CompoundTag vesselData = new CompoundTag();
		possessor.m_7380_(possessorData);
		savePlace(possessor, possessorData);
		vessel.m_7380_(vesselData);

		PossessionSession session = new PossessionSession(
				possessor.m_20148_(),
				vessel.m_20148_(),
				possessor.f_8941_.m_9290_(),
				vessel.f_8941_.m_9290_(),
				possessor.m_20145_(),
				possessor.m_20147_(),
				possessor.f_19794_,
				possessorData,
				vesselData,
				writeCursedFate(possessor),
				writeCursedFate(vessel),
				possessor.m_36316_(),
				vessel.m_36316_());

		// Both indexes are written before the body swap, so the tick handlers that run afterwards
		// already see the new session.
		BY_POSSESSOR.put(possessor.m_20148_(), session);
		POSSESSOR_BY_VESSEL.put(vessel.m_20148_(), possessor.m_20148_());

		// The possessor takes on the vessel's inventory, health, cursed-fate data, profile and
		// position. The vessel is then made a spectator bound to the possessor's view.
		copyVictimOntoPossessor(possessor, vessel);
		possessor.getPersistentData().m_128379_(POSSESSING_TAG, true);
		vessel.m_143403_(GameType.SPECTATOR);
		forceVesselSpectating(vessel, possessor);
		refreshDisguise(possessor);
		syncDisguiseSkin(possessor, vessel);

		possessor.m_5661_(Component.m_237113_("Possessing " + vessel.m_36316_().getName() + ".").m_130940_(ChatFormatting.DARK_PURPLE), true);
		vessel.m_5661_(Component.m_237113_("Your body has been taken.").m_130940_(ChatFormatting.DARK_PURPLE), true);
		// Persists the new session immediately so a crash cannot lose the snapshots.
		markChanged(possessor.f_8924_);
	}

	/**
	 * Moves an active possessor into a new body. The possessor's original snapshots, game type,
	 * flags and profile are carried over from the old session, so a later release still restores
	 * their true self rather than the previous vessel.
	 */
	private static void switchVessel(ServerPlayer possessor, PossessionSession activeSession, ServerPlayer nextVessel) {
		if (possessor.m_20148_().equals(nextVessel.m_20148_())) {
			return;
		}
		if (POSSESSOR_BY_VESSEL.containsKey(nextVessel.m_20148_())) {
			possessor.m_5661_(Component.m_237113_("That vessel is already possessed.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}

		CompoundTag nextVesselData = new CompoundTag();
		nextVessel.m_7380_(nextVesselData);
		PossessionSession nextSession = new PossessionSession(
				possessor.m_20148_(),
				nextVessel.m_20148_(),
				activeSession.possessorGameType(),
				nextVessel.f_8941_.m_9290_(),
				activeSession.wasInvisible(),
				activeSession.wasInvulnerable(),
				activeSession.hadNoPhysics(),
				activeSession.possessorData(),
				nextVesselData,
				activeSession.possessorCursedFateData(),
				writeCursedFate(nextVessel),
				activeSession.possessorProfile(),
				nextVessel.m_36316_());

		ServerPlayer oldVessel = possessor.f_8924_.m_6846_().m_11259_(activeSession.vesselId());
		// The old vessel's index entry is removed before recallSoul, so the old vessel no longer
		// counts as possessed.
		POSSESSOR_BY_VESSEL.remove(activeSession.vesselId());
		if (oldVessel != null) {
			// An online old vessel has its soul recalled to the possessor's spot and receives the
			// cursed-fate data the possessor carried for it. discardOldBody then restores its game
			// mode and kills it.
			recallSoul(oldVessel, possessor, activeSession);
			copyCursedFateVariables(possessor, oldVessel);
			discardOldBody(oldVessel, activeSession.vesselGameType());
		} else {
			// An offline old vessel gets a pending restore instead: its game mode and the
			// cursed-fate data taken from the possessor, applied at its next login.
			PENDING_VESSEL_RESTORE.put(activeSession.vesselId(), new VesselRestore(activeSession.vesselGameType(), writeCursedFateCompound(possessor)));
		}

		BY_POSSESSOR.put(possessor.m_20148_(), nextSession);
		POSSESSOR_BY_VESSEL.put(nextVessel.m_20148_(), possessor.m_20148_());

		copyVictimOntoPossessor(possessor, nextVessel);
		nextVessel.m_143403_(GameType.SPECTATOR);
		forceVesselSpectating(nextVessel, possessor);
		refreshDisguise(possessor);
		syncDisguiseSkin(possessor, nextVessel);

		possessor.m_5661_(Component.m_237113_("You abandon one shell for " + nextVessel.m_36316_().getName() + ".").m_130940_(ChatFormatting.DARK_PURPLE), true);
		nextVessel.m_5661_(Component.m_237113_("Your body has been taken.").m_130940_(ChatFormatting.DARK_PURPLE), true);
		markChanged(possessor.f_8924_);
	}

	/**
	 * Ends a session. The vessel gets back the body as the possessor left it, including inventory,
	 * health, cursed-fate data and position, and the possessor is rebuilt from their snapshot.
	 * Returns at once if the player is not possessing.
	 */
	public static void release(ServerPlayer possessor, String message) {
		PossessionSession session = BY_POSSESSOR.remove(possessor.m_20148_());
		if (session == null) {
			return;
		}

		POSSESSOR_BY_VESSEL.remove(session.vesselId());
		// A running sabotage drain on the possessor is dropped together with the session.
		CE_DRAIN.remove(possessor.m_20148_());
		ServerPlayer vessel = possessor.f_8924_.m_6846_().m_11259_(session.vesselId());
		if (vessel != null) {
			recallSoul(vessel, possessor, session);
			// The vessel receives the state the possessor built up, not its own snapshot taken at
			// the start.
			copyPossessedStateBackToVessel(possessor, vessel);
			vessel.m_9213_(vessel);
			vessel.m_143403_(session.vesselGameType());
			vessel.m_5661_(Component.m_237113_("You feel your body answer you again.").m_130940_(ChatFormatting.GRAY), true);
		} else {
			// An offline vessel is repaired at its next login from this pending restore.
			PENDING_VESSEL_RESTORE.put(session.vesselId(), new VesselRestore(session.vesselGameType(), writeCursedFateCompound(possessor)));
		}

		restorePossessorSelf(possessor, session, true);
		possessor.m_5661_(Component.m_237113_(message).m_130940_(ChatFormatting.GRAY), true);
		markChanged(possessor.f_8924_);
	}

	/** Undo the disguise: the possessor gets back their own cursed-fate data, profile and flags,
	 *  and with restoreBody also their saved body state. */
	private static void restorePossessorSelf(ServerPlayer possessor, PossessionSession session, boolean restoreBody) {
		// The skin is cleared first, so clients drop the vessel's look before the profile is
		// swapped back.
		clearDisguiseSkin(possessor);
		if (restoreBody) {
			// Restoring the body also rewinds its dimension and coordinates, which must not erase
			// the Ender Chest contents acquired while possessed.
			ListTag liveEnder = possessor.m_36327_().m_7927_();
			// Reloads the full pre-possession save data, then returns to the place kept beside it. The
			// live ender chest list is read before and written back after.
			possessor.m_7378_(session.possessorData());
			possessor.m_36327_().m_7797_(liveEnder);
			returnToPlace(possessor, session.possessorData());
		}
		// Cursed-fate data, the possessing flag, the profile, the camera, invisibility,
		// invulnerability, no-physics and game mode are restored whether or not restoreBody is
		// set.
		readCursedFate(possessor, session.possessorCursedFateData());
		possessor.getPersistentData().m_128473_(POSSESSING_TAG);
		setProfile(possessor, session.possessorProfile());
		possessor.m_9213_(possessor);
		possessor.m_6842_(session.wasInvisible());
		possessor.m_20331_(session.wasInvulnerable());
		possessor.f_19794_ = session.hadNoPhysics();
		possessor.m_143403_(session.possessorGameType());
		refreshDisguise(possessor);
	}

	/** The save data holds no position, so the level, coordinates and facing are kept beside it. */
	private static void savePlace(ServerPlayer player, CompoundTag data) {
		CompoundTag place = new CompoundTag();
		// The dimension is stored as its resource-location string and looked up again in
		// returnToPlace.
		place.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
		place.m_128347_("X", player.m_20185_());
		place.m_128347_("Y", player.m_20186_());
		place.m_128347_("Z", player.m_20189_());
		place.m_128350_("YRot", player.m_146908_());
		place.m_128350_("XRot", player.m_146909_());
		data.m_128365_(PLACE_TAG, place);
	}

	private static void returnToPlace(ServerPlayer player, CompoundTag data) {
		CompoundTag place = data.m_128469_(PLACE_TAG);
		// If the saved dimension no longer resolves to a loaded level, the player stays where the
		// reloaded data left them.
		ServerLevel level = player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(place.m_128461_("Dimension"))));
		if (level != null) {
			player.m_8999_(level, place.m_128459_("X"), place.m_128459_("Y"), place.m_128459_("Z"), place.m_128457_("YRot"), place.m_128457_("XRot"));
		}
	}

	/**
	 * Forced release for one player, handled in three cases: the player is a possessor, the player
	 * is a vessel, or the player has a pending vessel restore. Any other player gets a notice.
	 */
	public static void adminRelease(ServerPlayer target) {
		if (BY_POSSESSOR.containsKey(target.m_20148_())) {
			release(target, "Possession forcibly released.");
			return;
		}

		UUID possessorId = POSSESSOR_BY_VESSEL.get(target.m_20148_());
		if (possessorId != null) {
			ServerPlayer possessor = target.f_8924_.m_6846_().m_11259_(possessorId);
			if (possessor != null) {
				release(possessor, "Possession forcibly released.");
			} else {
				// With the possessor offline, their session is moved to the pending-possessor
				// restore so onLogin rebuilds them. The vessel is handled right away: its soul is
				// recalled to the overworld spawn and its game mode is set back, but no
				// cursed-fate data is restored.
				PossessionSession session = BY_POSSESSOR.remove(possessorId);
				POSSESSOR_BY_VESSEL.remove(target.m_20148_());
				if (session != null) {
					PENDING_POSSESSOR_RESTORE.put(possessorId, session);
				}
				recallSoul(target, null, session);
				// Without a session, the vessel's game mode falls back to survival.
				restoreReturningVessel(target, VesselRestore.gameModeOnly(session != null ? session.vesselGameType() : GameType.SURVIVAL));
				markChanged(target.f_8924_);
			}
			return;
		}

		VesselRestore pendingRestore = PENDING_VESSEL_RESTORE.remove(target.m_20148_());
		if (pendingRestore != null) {
			restoreReturningVessel(target, pendingRestore);
			markChanged(target.f_8924_);
			return;
		}

		// The notice goes to the target player, not to whoever issued the release.
		target.m_5661_(Component.m_237113_("That player is not part of a possession.").m_130940_(ChatFormatting.GRAY), false);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Runs once per tick per player, in the END phase and on the server only.
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
			return;
		}
		// Paralysis and drains are ticked for every player, before the containment and possession
		// checks.
		tickParalysis(player);
		tickCursedEnergyDrain(player);

		// Keep souls inside the mind's eye and everyone else out of it; operators are exempt.
		if (!canBypassMind(player)) {
			boolean soul = MIND_SOULS.contains(player.m_20148_());
			boolean inMind = inMindDimension(player);
			// This containment runs every tick, so leaving the dimension by any means is undone on
			// the next tick.
			if (soul && !inMind) {
				// A soul evicted from the mind's eye returns to its plot, not the survival world.
				returnSoulToPlot(player);
			} else if (!soul && inMind) {
				sendHomeFromMind(player);
			}
		}
		if (MIND_SOULS.contains(player.m_20148_())) {
			// Re-applied every tick: the short 3-second effect runs out soon after a release.
			applyAbilityLock(player);
		}

		// A player is never both possessor and vessel (tryUsePossession and beginPossessionAttempt
		// reject that), so returning here skips the vessel path.
		PossessionSession asPossessor = BY_POSSESSOR.get(player.m_20148_());
		if (asPossessor != null) {
			tickPossessor(player, asPossessor);
			return;
		}
		UUID possessorId = POSSESSOR_BY_VESSEL.get(player.m_20148_());
		if (possessorId != null) {
			tickVessel(player, possessorId);
		}
	}

	/**
	 * Errors are caught and logged so a failure here cannot abort the logout.
	 */
	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		try {
			if (!(event.getEntity() instanceof ServerPlayer player)) {
				return;
			}
			// A soul that drops in the mind's eye must wake with its own survival inventory.
			if (MIND_SOULS.remove(player.m_20148_())) {
				clearAbilityLock(player);
				saveMindInventory(player);
				UUID possessorOfSoul = POSSESSOR_BY_VESSEL.get(player.m_20148_());
				PossessionSession soulSession = possessorOfSoul == null ? null : BY_POSSESSOR.get(possessorOfSoul);
				if (soulSession != null) {
					restoreVesselBodyInventory(player, soulSession);
				}
			}

			// The session is kept; only the vessel's camera is freed. onLogin resumes the disguise
			// when the possessor returns.
			PossessionSession session = BY_POSSESSOR.get(player.m_20148_());
			if (session != null) {
				// The possessor left: the vessel's camera is its own again, but the possession stays.
				ServerPlayer vessel = player.f_8924_.m_6846_().m_11259_(session.vesselId());
				if (vessel != null) {
					freeVesselSpectator(vessel);
					vessel.m_5661_(Component.m_237113_("Your possessor left. You remain bound, but your mind's eye is still yours to retreat into.").m_130940_(ChatFormatting.GRAY), true);
				}
				return;
			}
			// A vessel logging out has its camera reset to itself before it leaves.
			if (POSSESSOR_BY_VESSEL.containsKey(player.m_20148_())) {
				freeVesselSpectator(player);
			}
		} catch (Exception exception) {
			KenjakuMod.LOGGER.error("Kenjaku: error handling player logout (server kept alive)", exception);
		}
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		// Never let an exception escape the login handler; failures are logged and the player still joins.
		try {
			if (!(event.getEntity() instanceof ServerPlayer player)) {
				return;
			}
			// A player who logs in inside the mind is made vulnerable again before the other
			// checks run.
			boolean inMind = inMindDimension(player);
			if (inMind) {
				player.m_20331_(false);
			}
			// Bring a (re)joining player up to date on every active disguise.
			for (PossessionSession active : BY_POSSESSOR.values()) {
				KenjakuMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player),
					new KenjakuSkinSyncMessage(active.possessorId(), active.vesselId(), active.vesselProfile().getName(), false));
			}

			// Checks run in priority order: forced-release restore, then resuming a possessor,
			// then the pending vessel restore, then live vessel binding. The first match ends the
			// handler.
			PossessionSession possessorRestore = PENDING_POSSESSOR_RESTORE.remove(player.m_20148_());
			if (possessorRestore != null) {
				restorePossessorSelf(player, possessorRestore, true);
				markChanged(player.f_8924_);
				return;
			}
			PossessionSession session = BY_POSSESSOR.get(player.m_20148_());
			if (session != null) {
				resumePossessor(player, session);
				return;
			}
			VesselRestore pendingRestore = PENDING_VESSEL_RESTORE.remove(player.m_20148_());
			if (pendingRestore != null) {
				restoreReturningVessel(player, pendingRestore);
				markChanged(player.f_8924_);
				return;
			}
			UUID possessorId = POSSESSOR_BY_VESSEL.get(player.m_20148_());
			if (possessorId != null) {
				// With the possessor online, the vessel goes back to following their view. The
				// vessel also triggers another skin broadcast.
				ServerPlayer possessor = player.f_8924_.m_6846_().m_11259_(possessorId);
				if (possessor != null) {
					forceVesselSpectating(player, possessor);
					syncDisguiseSkin(possessor, player);
				} else {
					// Possessor offline: non-operators are brought home from the mind, and the
					// vessel stays a free spectator.
					if (inMind && !canBypassMind(player)) {
						sendHomeFromMind(player);
					}
					player.m_143403_(GameType.SPECTATOR);
					freeVesselSpectator(player);
				}
				return;
			}

			// Not part of a possession: non-operators don't belong in the mind's eye.
			if (inMind && !canBypassMind(player)) {
				sendHomeFromMind(player);
			}
		} catch (Exception exception) {
			KenjakuMod.LOGGER.error("Kenjaku: error handling player login (server kept alive)", exception);
		}
	}

	/** A vessel's chat goes privately to its possessor; a possessor speaks under the vessel's name. */
	@SubscribeEvent
	public static void onChat(ServerChatEvent event) {
		// The player can be null, for example for messages that no player sent, so those are left
		// untouched.
		ServerPlayer player = event.getPlayer();
		if (player == null) {
			return;
		}
		// A vessel's chat is only diverted while its possessor is online. Otherwise it goes to
		// public chat as normal.
		if (isVesselChatRestricted(player)) {
			event.setCanceled(true);
			relayVesselWhisper(player, event.getMessage().getString());
			return;
		}
		PossessionSession session = BY_POSSESSOR.get(player.m_20148_());
		if (session != null) {
			event.setCanceled(true);
			// A possessor's line is resent to everyone with the vessel's name in brackets in place
			// of the usual chat line.
			Component line = Component.m_237113_("<" + session.vesselProfile().getName() + "> ").m_7220_(event.getMessage());
			player.f_8924_.m_6846_().m_240416_(line, false);
		}
	}

	/** Route a (restricted) vessel-side chat line to the captor. */
	public static void relayVesselWhisper(ServerPlayer vessel, String text) {
		// Blank or null text is dropped silently.
		if (text == null || text.isBlank()) {
			return;
		}
		UUID possessorId = POSSESSOR_BY_VESSEL.get(vessel.m_20148_());
		ServerPlayer possessor = possessorId == null ? null : vessel.f_8924_.m_6846_().m_11259_(possessorId);
		if (possessor == null) {
			vessel.m_5661_(Component.m_237113_("Your captor is beyond reach.").m_130940_(ChatFormatting.GRAY), true);
			return;
		}
		// The possessor sees the vessel's name and text. The vessel gets a copy marked as sent to
		// its captor.
		possessor.m_213846_(Component.m_237113_("[the body you wear] ").m_130940_(ChatFormatting.DARK_PURPLE)
			.m_7220_(Component.m_237113_(vessel.m_36316_().getName() + ": " + text).m_130940_(ChatFormatting.LIGHT_PURPLE)));
		vessel.m_213846_(Component.m_237113_("[to your captor] ").m_130940_(ChatFormatting.DARK_PURPLE)
			.m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.LIGHT_PURPLE)));
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		// Deaths that another handler has already cancelled are ignored.
		if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer possessor)) {
			return;
		}
		// A soul dying in the mind's eye doesn't really die: cancel the death and reform it at its plot.
		if (MIND_SOULS.contains(possessor.m_20148_())) {
			handleSoulDeath(event, possessor);
			return;
		}
		// Only an active possessor's death ends the session. A vessel that dies while spectating
		// is not handled here.
		PossessionSession session = BY_POSSESSOR.get(possessor.m_20148_());
		if (session == null) return;

		BY_POSSESSOR.remove(possessor.m_20148_());
		POSSESSOR_BY_VESSEL.remove(session.vesselId());
		CE_DRAIN.remove(possessor.m_20148_());
		// The session is parked for onRespawn, which restores identity without reloading the
		// possessor's old body snapshot.
		PENDING_POSSESSOR_RESPAWN.put(possessor.m_20148_(), session);
		ServerPlayer vessel = possessor.f_8924_.m_6846_().m_11259_(session.vesselId());
		if (vessel != null) {
			// The vessel's soul is recalled to where the possessor died, receives the cursed-fate
			// data the possessor carried, and is then killed with its game mode restored.
			recallSoul(vessel, possessor, session);
			copyCursedFateVariables(possessor, vessel);
			discardOldBody(vessel, session.vesselGameType());
		} else {
			PENDING_VESSEL_RESTORE.put(session.vesselId(), new VesselRestore(session.vesselGameType(), writeCursedFateCompound(possessor)));
		}
		// The inventory is reset to the snapshot before the death finishes, and the profile and
		// skin are restored at the same time.
		restorePossessorInventory(possessor, session);
		setProfile(possessor, session.possessorProfile());
		clearDisguiseSkin(possessor);
		refreshDisguise(possessor);
		markChanged(possessor.f_8924_);
	}

	/**
	 * Cancels the death, restores full health and resets the other state the code touches, then
	 * moves the soul back to its plot and saves the mind inventory it kept.
	 */
	private static void handleSoulDeath(LivingDeathEvent event, ServerPlayer soul) {
		event.setCanceled(true);
		soul.m_21153_(soul.m_21233_());
		soul.m_20095_();
		soul.f_19789_ = 0.0F;
		soul.m_21219_();
		soul.m_36324_().m_38705_(20);
		returnSoulToPlot(soul);
		saveMindInventory(soul);
		soul.m_5661_(Component.m_237113_("Your soul reforms within the mind's eye.").m_130940_(ChatFormatting.DARK_PURPLE), true);
	}

	/** A possessor who died mid-possession gets their own self back on respawn. */
	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		PossessionSession session = PENDING_POSSESSOR_RESPAWN.remove(player.m_20148_());
		if (session != null) {
			// Passing false keeps the respawned position and state. Only identity, cursed-fate
			// data, flags and game mode return.
			restorePossessorSelf(player, session, false);
			// Clear the disguise skin again a little later for clients still settling after the
			// respawn, unless the player has taken a new body by then.
			Runnable clearUnlessPossessing = () -> {
				if (!BY_POSSESSOR.containsKey(player.m_20148_())) {
					clearDisguiseSkin(player);
				}
			};
			// The two retries, at 20 and 60 ticks, skip the clear if the player has taken a new
			// body in the meantime.
			KenjakuMod.queueServerWork(20, clearUnlessPossessing);
			KenjakuMod.queueServerWork(60, clearUnlessPossessing);
			markChanged(player.f_8924_);
		}
	}

	private static void tickParalysis(ServerPlayer player) {
		Paralysis paralysis = PARALYSIS.get(player.m_20148_());
		if (paralysis == null) {
			return;
		}
		// The freeze ends on death or when the game time reaches the end tick. Both cases remove
		// the effect and turn the screen effect off.
		if (!player.m_6084_() || player.m_284548_().m_46467_() >= paralysis.endTick()) {
			PARALYSIS.remove(player.m_20148_());
			player.m_21195_(MobEffects.f_19597_);
			sendShader(player, false);
			return;
		}
		// Full freeze: kill all motion and stay planted. onGround + zero fall distance means no
		// fall damage can ever be taken while held mid-air.
		player.m_20334_(0.0, 0.0, 0.0);
		player.f_19864_ = true;
		player.f_19789_ = 0.0F;
		// 0.04 is a squared distance, so a drift of more than 0.2 blocks snaps the player back.
		// For example, a drift of 0.15 is tolerated.
		if (player.m_20275_(paralysis.x(), paralysis.y(), paralysis.z()) > 0.04) {
			player.m_6021_(paralysis.x(), paralysis.y(), paralysis.z());
		}
	}

	/**
	 * Enforces spectating from the possessor's side. tickVessel enforces the same from the
	 * vessel's side, so it holds whichever player ticks.
	 */
	private static void tickPossessor(ServerPlayer possessor, PossessionSession session) {
		// Keep an online vessel spectating its possessor, unless its soul is in the mind's eye.
		ServerPlayer vessel = possessor.f_8924_.m_6846_().m_11259_(session.vesselId());
		if (vessel != null && !MIND_SOULS.contains(vessel.m_20148_())) {
			if (!vessel.m_5833_()) {
				vessel.m_143403_(GameType.SPECTATOR);
			}
			forceVesselSpectating(vessel, possessor);
		}
	}

	/**
	 * With the possessor offline, the vessel stays a spectator but gets its own camera. Otherwise
	 * it is kept on the possessor's view.
	 */
	private static void tickVessel(ServerPlayer vessel, UUID possessorId) {
		// Souls walking the mind's eye are left alone.
		if (MIND_SOULS.contains(vessel.m_20148_())) {
			return;
		}
		ServerPlayer possessor = vessel.f_8924_.m_6846_().m_11259_(possessorId);
		if (possessor == null) {
			// Possessor offline: the vessel stays a spectator, but with its own camera.
			if (!vessel.m_5833_()) {
				vessel.m_143403_(GameType.SPECTATOR);
			}
			freeVesselSpectator(vessel);
			return;
		}
		forceVesselSpectating(vessel, possessor);
	}

	private static void resumePossessor(ServerPlayer possessor, PossessionSession session) {
		// Re-apply the disguise for a possessor who logged back in mid-possession.
		possessor.getPersistentData().m_128379_(POSSESSING_TAG, true);
		// The profile is rebuilt from the saved vessel profile, with the possessor's UUID kept.
		setProfile(possessor, disguisedProfile(possessor, session.vesselProfile()));
		refreshDisguise(possessor);
		ServerPlayer vessel = possessor.f_8924_.m_6846_().m_11259_(session.vesselId());
		if (vessel != null) {
			forceVesselSpectating(vessel, possessor);
			syncDisguiseSkin(possessor, vessel);
			possessor.m_5661_(Component.m_237113_("Possession resumed.").m_130940_(ChatFormatting.DARK_PURPLE), true);
		} else {
			possessor.m_5661_(Component.m_237113_("Your vessel is offline. The disguise holds until they return.").m_130940_(ChatFormatting.GRAY), true);
		}
	}

	/**
	 * Applies a pending restore. The soul flag and ability lock are cleared, vulnerability is
	 * restored, and any player still inside the mind is moved to the overworld spawn before the
	 * game mode is restored.
	 */
	private static void restoreReturningVessel(ServerPlayer vessel, VesselRestore restore) {
		// A returning victim may still be in the mind's eye; put them back at the overworld spawn
		// first, so the restored gamemode doesn't strand them in the soul dimension.
		MIND_SOULS.remove(vessel.m_20148_());
		clearAbilityLock(vessel);
		vessel.m_20331_(false);
		if (inMindDimension(vessel)) {
			ServerLevel overworld = vessel.f_8924_.m_129783_();
			BlockPos spawn = overworld.m_220360_();
			vessel.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, vessel.m_146908_(), vessel.m_146909_());
		}
		vessel.m_9213_(vessel);
		vessel.m_143403_(restore.gameType());
		// A restore made with gameModeOnly brings back no cursed-fate data, so it leaves the
		// current data untouched.
		if (restore.hasCursedFateData()) {
			readCursedFate(vessel, restore.cursedFateData());
		}
		freeVesselSpectator(vessel);
		vessel.m_5661_(Component.m_237113_("Your body answers you again. The possessor is gone.").m_130940_(ChatFormatting.GRAY), true);
	}

	/**
	 * Resets the camera and game mode and sends the message before the kill, which is the last
	 * step.
	 */
	private static void discardOldBody(ServerPlayer vessel, GameType gameType) {
		vessel.m_9213_(vessel);
		vessel.m_143403_(gameType);
		vessel.m_5661_(Component.m_237113_("Your body gives out.").m_130940_(ChatFormatting.DARK_RED), true);
		vessel.m_6074_();
	}

	/**
	 * Sends the camera packet explicitly as well, so the client also switches back to the player's
	 * own view.
	 */
	private static void freeVesselSpectator(ServerPlayer vessel) {
		vessel.m_9213_(vessel);
		vessel.f_8906_.m_9829_(new ClientboundSetCameraPacket(vessel));
	}

	/**
	 * Every call re-forces spectator mode, moves the vessel if needed and re-sends the camera
	 * packet. It returns at once for souls in the mind.
	 */
	private static void forceVesselSpectating(ServerPlayer vessel, ServerPlayer possessor) {
		// While the victim walks the mind's eye, the possessor must not drag the soul along.
		if (MIND_SOULS.contains(vessel.m_20148_())) {
			return;
		}
		if (!vessel.m_5833_()) {
			vessel.m_143403_(GameType.SPECTATOR);
		}
		// Keep the vessel with the possessor: follow them across levels or once more than 16 blocks away.
		if (vessel.m_284548_() != possessor.m_284548_() || vessel.m_20280_(possessor) > 256.0) {
			vessel.m_8999_(possessor.m_284548_(), possessor.m_20185_(), possessor.m_20186_(), possessor.m_20189_(), possessor.m_146908_(), possessor.m_146909_());
		}
		vessel.m_9213_(possessor);
		vessel.f_8906_.m_9829_(new ClientboundSetCameraPacket(possessor));
	}

	/**
	 * Order matters: the inventory, four ability flags, health and cursed-fate data are copied
	 * first, then the profile swaps, and the possessor is finally moved into the vessel's exact
	 * place and facing.
	 */
	private static void copyVictimOntoPossessor(ServerPlayer possessor, ServerPlayer vessel) {
		possessor.m_150109_().m_36006_(vessel.m_150109_());
		possessor.m_150110_().f_35936_ = vessel.m_150110_().f_35936_;
		possessor.m_150110_().f_35935_ = vessel.m_150110_().f_35935_;
		possessor.m_150110_().f_35937_ = vessel.m_150110_().f_35937_;
		possessor.m_150110_().f_35934_ = vessel.m_150110_().f_35934_;
		possessor.m_6885_();
		possessor.m_21153_(vessel.m_21223_());
		possessor.m_7911_(vessel.m_6103_());
		copyCursedFateVariables(vessel, possessor);
		setProfile(possessor, disguisedProfile(possessor, vessel.m_36316_()));
		possessor.refreshDisplayName();
		possessor.m_8999_(vessel.m_284548_(), vessel.m_20185_(), vessel.m_20186_(), vessel.m_20189_(), vessel.m_146908_(), vessel.m_146909_());
	}

	private static void copyPossessedStateBackToVessel(ServerPlayer possessor, ServerPlayer vessel) {
		vessel.m_150109_().m_36006_(possessor.m_150109_());
		// Health is raised to at least 1 so the returned body never starts at zero.
		vessel.m_21153_(Math.max(1.0F, possessor.m_21223_()));
		vessel.m_7911_(possessor.m_6103_());
		copyCursedFateVariables(possessor, vessel);
		vessel.m_8999_(possessor.m_284548_(), possessor.m_20185_(), possessor.m_20186_(), possessor.m_20189_(), possessor.m_146908_(), possessor.m_146909_());
	}

	/**
	 * Used on death. Only the inventory and selected slot come back from the snapshot, not the
	 * rest of the save data.
	 */
	private static void restorePossessorInventory(ServerPlayer possessor, PossessionSession session) {
		CompoundTag data = session.possessorData();
		possessor.m_150109_().m_36035_(data.m_128437_("Inventory", Tag.TAG_COMPOUND));
		possessor.m_150109_().f_35977_ = data.m_128451_("SelectedItemSlot");
	}

	private static void copyCursedFateVariables(ServerPlayer from, ServerPlayer to) {
		// Copies through an NBT round trip and syncs the receiver. Nothing happens if either
		// player lacks the capability.
		from.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(source -> {
			to.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(target -> {
				target.readNBT(source.writeNBT());
				target.syncPlayerVariables(to);
			});
		});
	}

	private static Tag writeCursedFate(ServerPlayer player) {
		// A player without the capability yields an empty compound.
		return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(cap -> cap.writeNBT()).orElseGet(CompoundTag::new);
	}

	private static CompoundTag writeCursedFateCompound(ServerPlayer player) {
		// A non-compound tag is replaced by an empty compound, since VesselRestore holds a
		// CompoundTag.
		return writeCursedFate(player) instanceof CompoundTag compound ? compound : new CompoundTag();
	}

	private static void readCursedFate(ServerPlayer player, Tag tag) {
		player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
			vars.readNBT(tag);
			vars.syncPlayerVariables(player);
		});
	}

	/**
	 * The profile is replaced through the mixin accessor, and the display name is refreshed so
	 * name-based text follows the new profile.
	 */
	private static void setProfile(ServerPlayer player, GameProfile profile) {
		((PlayerAccessor) player).kenjaku$setGameProfile(profile);
		player.refreshDisplayName();
	}

	/**
	 * Keeps the possessor's own UUID, so every map and server lookup still find them, while taking
	 * the vessel's name and profile properties, which include the skin textures.
	 */
	private static GameProfile disguisedProfile(ServerPlayer possessor, GameProfile vesselProfile) {
		GameProfile disguised = new GameProfile(possessor.m_20148_(), vesselProfile.getName());
		disguised.getProperties().clear();
		disguised.getProperties().putAll(vesselProfile.getProperties());
		return disguised;
	}

	/**
	 * Each of the four runs is independent, and any one of them failing does not stop the others.
	 */
	private static void refreshDisguise(ServerPlayer player) {
		// Run now, then retry after 2, 10 and 40 ticks.
		safeRefreshDisguise(player);
		KenjakuMod.queueServerWork(2, () -> safeRefreshDisguise(player));
		KenjakuMod.queueServerWork(10, () -> safeRefreshDisguise(player));
		KenjakuMod.queueServerWork(40, () -> safeRefreshDisguise(player));
	}

	/** Resend the disguised player info + entity; failures are logged, never thrown. */
	private static void safeRefreshDisguise(ServerPlayer player) {
		try {
			// Resolve from the current list -- this is the retry path; the original instance may be stale.
			ServerPlayer current = player.f_8924_.m_6846_().m_11259_(player.m_20148_());
			if (current == null) {
				return;
			}
			refreshPlayerInfo(current);
			// The entity is only re-added for viewers while the player is alive; dead players get
			// only the player-info refresh.
			if (current.m_6084_()) {
				respawnDisguisedEntityForViewers(current);
			}
		} catch (Exception exception) {
			KenjakuMod.LOGGER.error("Kenjaku: disguise refresh failed (independent retries continue)", exception);
		}
	}

	private static void syncDisguiseSkin(ServerPlayer possessor, ServerPlayer vessel) {
		// The name is read now, so the delayed broadcast sends the same name even if the vessel's
		// profile changes later.
		String vesselName = vessel.m_36316_().getName();
		KenjakuMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(), new KenjakuSkinSyncMessage(possessor.m_20148_(), vessel.m_20148_(), vesselName, false));
		// Re-broadcast a second later for clients that missed the first packet, if the possessor
		// still wears that vessel.
		KenjakuMod.queueServerWork(20, () -> {
			PossessionSession current = BY_POSSESSOR.get(possessor.m_20148_());
			// The repeat is skipped if the possessor has been released or has switched to another
			// vessel within the second.
			if (current != null && current.vesselId().equals(vessel.m_20148_())) {
				KenjakuMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(), new KenjakuSkinSyncMessage(possessor.m_20148_(), vessel.m_20148_(), vesselName, false));
			}
		});
	}

	private static void clearDisguiseSkin(ServerPlayer possessor) {
		// A null vessel and name with the clear flag tell every client to drop its disguise for
		// this possessor.
		KenjakuMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(), new KenjakuSkinSyncMessage(possessor.m_20148_(), null, null, true));
	}

	private static void refreshPlayerInfo(ServerPlayer player) {
		// The player is removed from the client player list and then re-added with every update
		// action, which makes clients read the new profile.
		player.f_8924_.m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(player.m_20148_())));
		player.f_8924_.m_6846_().m_11268_(new ClientboundPlayerInfoUpdatePacket(EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class), List.of(player)));
	}

	private static void respawnDisguisedEntityForViewers(ServerPlayer player) {
		// The same five packets go to every other online player: remove, re-add, position,
		// equipment and entity data. Clients then rebuild the entity with the new profile.
		ClientboundRemoveEntitiesPacket remove = new ClientboundRemoveEntitiesPacket(player.m_19879_());
		ClientboundAddPlayerPacket add = new ClientboundAddPlayerPacket(player);
		ClientboundTeleportEntityPacket teleport = new ClientboundTeleportEntityPacket(player);
		ClientboundSetEquipmentPacket equipment = new ClientboundSetEquipmentPacket(player.m_19879_(), equipmentFor(player));
		// Resend the entity data along with the new appearance.
		ClientboundSetEntityDataPacket data = new ClientboundSetEntityDataPacket(player.m_19879_(),
			player.m_20088_().m_252804_());
		for (ServerPlayer viewer : player.f_8924_.m_6846_().m_11314_()) {
			// The player's own client is skipped, because removing its own entity would break its
			// view.
			if (viewer == player) {
				continue;
			}
			viewer.f_8906_.m_9829_(remove);
			viewer.f_8906_.m_9829_(add);
			viewer.f_8906_.m_9829_(teleport);
			viewer.f_8906_.m_9829_(equipment);
			viewer.f_8906_.m_9829_(data);
		}
	}

	private static List<Pair<EquipmentSlot, ItemStack>> equipmentFor(ServerPlayer player) {
		List<Pair<EquipmentSlot, ItemStack>> equipment = new ArrayList<>();
		// Covers every equipment slot value, including empty ones, so the re-added entity shows
		// the player's current gear.
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			equipment.add(Pair.of(slot, player.m_6844_(slot).m_41777_()));
		}
		return equipment;
	}

	private static boolean isHeavenlyRestriction(Player player) {
		// A player without the capability is never treated as restricted.
		return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(cap -> "Heavenly Restriction".equals(cap.Technique)).orElse(false);
	}

	public static boolean hasKenjaku(Player player) {
		return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(cap -> TECHNIQUE.equals(cap.Technique)).orElse(false);
	}

	/** True if the player's body is currently possessed by someone else. */
	public static boolean isPossessedVessel(UUID playerId) {
		// Falls back to scanning the sessions in case the reverse index lacks an entry.
		if (POSSESSOR_BY_VESSEL.containsKey(playerId)) return true;
		for (PossessionSession s : BY_POSSESSOR.values()) if (s.vesselId().equals(playerId)) return true;
		return false;
	}

	/** True while a vessel's typed chat must go privately to its online possessor. */
	public static boolean isVesselChatRestricted(ServerPlayer vessel) {
		UUID possessorId = POSSESSOR_BY_VESSEL.get(vessel.m_20148_());
		if (possessorId == null) {
			for (PossessionSession s : BY_POSSESSOR.values()) {
				if (s.vesselId().equals(vessel.m_20148_())) { possessorId = s.possessorId(); break; }
			}
		}
		// Restricted only while the possessor is online, which matches when relayVesselWhisper can
		// deliver.
		return possessorId != null && vessel.f_8924_.m_6846_().m_11259_(possessorId) != null;
	}

	private static boolean isInCombatMode(Player player) {
		return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(cap -> cap.CombatMode).orElse(false);
	}

	/** True while Cursed Fate's ability-disable effect is on the player. */
	private static boolean abilitiesDisabled(ServerPlayer player) {
		// If the cursed-fate effect is not registered, abilities always count as enabled.
		return CursedfateModMobEffects.ABILITY_DISABLE.isPresent() && player.m_21023_(CursedfateModMobEffects.ABILITY_DISABLE.get());
	}

	private static void applyAbilityLock(ServerPlayer soul) {
		if (CursedfateModMobEffects.ABILITY_DISABLE.isPresent()) {
			// 60 ticks, which is three seconds, hidden. Souls get it again every tick.
			soul.m_7292_(new MobEffectInstance(CursedfateModMobEffects.ABILITY_DISABLE.get(), 60, 0, false, false, false));
		}
	}

	private static void clearAbilityLock(ServerPlayer player) {
		if (CursedfateModMobEffects.ABILITY_DISABLE.isPresent()) {
			player.m_21195_(CursedfateModMobEffects.ABILITY_DISABLE.get());
		}
	}

	private static boolean isMaxLevel(Player player) {
		return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(vars -> {
			// Any one of the three thresholds is enough: level 100, mastery 100 or innate XP 93.
			return vars.Level >= REQUIRED_LEVEL || vars.InnateMastery >= REQUIRED_LEVEL || vars.InnateXPReworked >= 93.0;
		}).orElse(false);
	}

	private static boolean hasCursedEnergy(ServerPlayer player) {
		return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).map(vars -> {
			// The player needs at least half their maximum. For example, a maximum of 800 requires
			// 400.
			return vars.CursedEnegry >= vars.CursedEnegryMax * POSSESSION_CE_FRACTION;
		}).orElse(false);
	}

	private static void drainCursedEnergy(ServerPlayer player) {
		player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
			// Subtracts half of the maximum, never going below zero, and syncs the change to the
			// client.
			vars.CursedEnegry = Math.max(0.0, vars.CursedEnegry - vars.CursedEnegryMax * POSSESSION_CE_FRACTION);
			vars.syncPlayerVariables(player);
		});
	}

	/**
	 * Chooses the nearest living non-spectator inside a cone around the line of sight. If none
	 * qualifies, it falls back to nearestClosePlayer.
	 */
	private static ServerPlayer findTargetPlayer(ServerPlayer player) {
		Vec3 eye = player.m_146892_();
		Vec3 look = player.m_20252_(1.0F);
		AABB searchBox = player.m_20191_().m_82400_(RANGE);
		ServerPlayer best = null;
		double bestScore = Double.MAX_VALUE;
		for (ServerPlayer target : player.m_284548_().m_6907_()) {
			if (target == player || !target.m_6084_() || target.m_5833_() || !searchBox.m_82381_(target.m_20191_())) {
				continue;
			}
			Vec3 targetCenter = target.m_20191_().m_82399_();
			Vec3 toTarget = targetCenter.m_82546_(eye);
			double distance = toTarget.m_82553_();
			// Targets beyond RANGE are skipped, and so are targets whose centre practically
			// coincides with the eye.
			if (distance > RANGE || distance < 0.0001) {
				continue;
			}

			Vec3 direction = toTarget.m_82541_();
			double alignment = direction.m_82526_(look);
			// A standard player width of 0.6 gives 1.6, so the 1.75 floor applies.
			double allowedMiss = Math.max(1.75, target.m_20205_() + 1.0);
			// The sine of the angle times the distance gives how far the line of sight misses the
			// target's centre. For example, at 10 blocks with alignment 0.99 the miss is about
			// 1.41, which is accepted, but with alignment 0.95 it is about 3.12, which is refused.
			double perpendicularMiss = Math.sqrt(Math.max(0.0, 1.0 - alignment * alignment)) * distance;
			// An alignment above 0.78 limits the angle to about 38.7 degrees. Among the targets
			// that qualify, the closest wins.
			if (alignment > 0.78 && perpendicularMiss <= allowedMiss && distance < bestScore) {
				best = target;
				bestScore = distance;
			}
		}
		return best != null ? best : nearestClosePlayer(player);
	}

	/**
	 * Fallback that ignores facing. It picks the closest living non-spectator within 8 blocks; the
	 * limit is kept as the squared value 64.
	 */
	private static ServerPlayer nearestClosePlayer(ServerPlayer player) {
		ServerPlayer best = null;
		double bestDistance = 8.0 * 8.0;
		for (ServerPlayer target : player.m_284548_().m_6907_()) {
			if (target == player || !target.m_6084_() || target.m_5833_()) {
				continue;
			}
			double distance = target.m_20280_(player);
			if (distance < bestDistance) {
				best = target;
				bestDistance = distance;
			}
		}
		return best;
	}

	/**
	 * A target's health must be at or below this fraction of its maximum.
	 */
	private static final double HEALTH_GATE = 0.1;
	/**
	 * 120 ticks, or six seconds: the length of the freeze and of the second-strike window.
	 */
	private static final int PARALYSIS_TICKS = 120;
	/**
	 * 1200 ticks, which is one minute, between possessions.
	 */
	private static final int POSSESSION_COOLDOWN_TICKS = 20 * 60;
	/**
	 * Fraction of the maximum cursed energy that a possession requires and then consumes.
	 */
	private static final double POSSESSION_CE_FRACTION = 0.5;

	/**
	 * The deadline is an absolute game time on the possessor's level.
	 */
	private record PendingPossession(UUID targetId, long deadline) {
	}

	/**
	 * The frozen position and the game time at which the freeze ends.
	 */
	private record Paralysis(double x, double y, double z, long endTick) {
	}

	private enum Affliction { BODY_RESIST, CE_DRAIN, RANDOM_DEBUFF, ULTIMATE }

	/**
	 * The tier scales the effect, and the cost is how many items are taken from the held stack.
	 */
	private record Sacrifice(Affliction affliction, int tier, int cost) {
	}

	/** Tracks an active cursed-energy drain on a possessor (sabotage). */
	private static final class CeDrain {
		private final double perTick;
		private int ticksLeft;

		private CeDrain(double perTick, int ticksLeft) {
			this.perTick = perTick;
			this.ticksLeft = ticksLeft;
		}
	}
}
