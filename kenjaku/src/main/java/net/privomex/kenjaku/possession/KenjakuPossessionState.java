/*
 * Keeps all possession bookkeeping as world saved data under the name kenjaku_possession: active
 * sessions, restores still owed to vessels and possessors, respawns owed to possessors, and
 * stashed inventory tags. get hands load, the empty constructor and that name to the server's data
 * storage; m_7176_ writes every map back under the same keys load reads, so a key changed in one
 * must change in the other. Session records pass through writeSession and readSession in both
 * places.
 */
package net.privomex.kenjaku.possession;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved possession data used to restore players. */
public class KenjakuPossessionState extends SavedData {
	private static final String NAME = "kenjaku_possession";

	/**
	 * Active sessions keyed by possessor id; load rebuilds the key from each record's possessorId.
	 */
	public final Map<UUID, PossessionSession> sessions = new HashMap<>();
	/**
	 * Keyed by vessel id; saved as a compound whose keys are the UUID strings.
	 */
	public final Map<UUID, VesselRestore> pendingVesselRestores = new HashMap<>();
	/**
	 * This map and the next are keyed by possessor id like sessions, and saved as lists of session
	 * records.
	 */
	public final Map<UUID, PossessionSession> pendingPossessorRestores = new HashMap<>();
	public final Map<UUID, PossessionSession> pendingPossessorRespawns = new HashMap<>();

	/** Stashed inventory data, keyed by player id. */
	public final Map<UUID, CompoundTag> mindInventories = new HashMap<>();

	public static KenjakuPossessionState get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(KenjakuPossessionState::load, KenjakuPossessionState::new, NAME);
	}

	public static KenjakuPossessionState load(CompoundTag tag) {
		KenjakuPossessionState state = new KenjakuPossessionState();
		for (Tag sessionTag : tag.m_128437_("Sessions", Tag.TAG_COMPOUND)) {
			PossessionSession session = readSession((CompoundTag) sessionTag);
			// Lists lose the map keys, so each record's own possessorId becomes the key; two
			// records with the same id leave only the later one.
			state.sessions.put(session.possessorId(), session);
		}

		CompoundTag pending = tag.m_128469_("Pending");
		for (String key : pending.m_128431_()) {
			CompoundTag restoreTag = pending.m_128469_(key);
			// CursedFate is optional: save writes it only when hasCursedFateData is true, so an
			// absent or empty compound comes back as null.
			CompoundTag cursedFate = restoreTag.m_128425_("CursedFate", Tag.TAG_COMPOUND) ? restoreTag.m_128469_("CursedFate") : null;
			// UUID.fromString throws on a key that is not a UUID string, which aborts the whole
			// load.
			state.pendingVesselRestores.put(UUID.fromString(key),
				new VesselRestore(GameType.m_46393_(restoreTag.m_128451_("GameType")), cursedFate));
		}

		for (Tag sessionTag : tag.m_128437_("PendingPossessors", Tag.TAG_COMPOUND)) {
			PossessionSession session = readSession((CompoundTag) sessionTag);
			state.pendingPossessorRestores.put(session.possessorId(), session);
		}

		for (Tag sessionTag : tag.m_128437_("PendingRespawns", Tag.TAG_COMPOUND)) {
			PossessionSession session = readSession((CompoundTag) sessionTag);
			state.pendingPossessorRespawns.put(session.possessorId(), session);
		}

		CompoundTag minds = tag.m_128469_("MindInventories");
		for (String key : minds.m_128431_()) {
			// Inventory tags are stored as-is under the player's id string, with no structure
			// checked here.
			state.mindInventories.put(UUID.fromString(key), minds.m_128469_(key));
		}
		return state;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag sessionList = new ListTag();
		for (PossessionSession session : this.sessions.values()) {
			sessionList.add(writeSession(session));
		}
		tag.m_128365_("Sessions", sessionList);

		CompoundTag pending = new CompoundTag();
		this.pendingVesselRestores.forEach((vesselId, restore) -> {
			CompoundTag restoreTag = new CompoundTag();
			// The game type is stored as its int id and turned back by GameType.m_46393_ in load.
			restoreTag.m_128405_("GameType", restore.gameType().m_46392_());
			if (restore.hasCursedFateData()) restoreTag.m_128365_("CursedFate", restore.cursedFateData());
			pending.m_128365_(vesselId.toString(), restoreTag);
		});
		tag.m_128365_("Pending", pending);

		ListTag pendingPossessorList = new ListTag();
		for (PossessionSession session : this.pendingPossessorRestores.values()) {
			pendingPossessorList.add(writeSession(session));
		}
		tag.m_128365_("PendingPossessors", pendingPossessorList);

		ListTag pendingRespawnList = new ListTag();
		for (PossessionSession session : this.pendingPossessorRespawns.values()) {
			pendingRespawnList.add(writeSession(session));
		}
		tag.m_128365_("PendingRespawns", pendingRespawnList);

		CompoundTag minds = new CompoundTag();
		this.mindInventories.forEach((bearerId, invTag) -> minds.m_128365_(bearerId.toString(), invTag));
		tag.m_128365_("MindInventories", minds);

		return tag;
	}

	private static CompoundTag writeSession(PossessionSession session) {
		CompoundTag tag = new CompoundTag();
		tag.m_128362_("Possessor", session.possessorId());
		tag.m_128362_("Vessel", session.vesselId());
		tag.m_128405_("PossessorGameType", session.possessorGameType().m_46392_());
		tag.m_128405_("VesselGameType", session.vesselGameType().m_46392_());
		tag.m_128379_("Invisible", session.wasInvisible());
		tag.m_128379_("Invulnerable", session.wasInvulnerable());
		tag.m_128379_("NoPhysics", session.hadNoPhysics());
		tag.m_128365_("PossessorData", session.possessorData());
		tag.m_128365_("VesselData", session.vesselData());
		tag.m_128365_("PossessorCursedFate", session.possessorCursedFateData());
		tag.m_128365_("VesselCursedFate", session.vesselCursedFateData());
		// Profiles go through NbtUtils m_129230_ here and m_129228_ in readSession, each into a
		// fresh compound.
		tag.m_128365_("PossessorProfile", NbtUtils.m_129230_(new CompoundTag(), session.possessorProfile()));
		tag.m_128365_("VesselProfile", NbtUtils.m_129230_(new CompoundTag(), session.vesselProfile()));
		return tag;
	}

	private static PossessionSession readSession(CompoundTag tag) {
		// Arguments follow the record's component order; each key matches one written by
		// writeSession.
		return new PossessionSession(
			tag.m_128342_("Possessor"),
			tag.m_128342_("Vessel"),
			GameType.m_46393_(tag.m_128451_("PossessorGameType")),
			GameType.m_46393_(tag.m_128451_("VesselGameType")),
			tag.m_128471_("Invisible"),
			tag.m_128471_("Invulnerable"),
			tag.m_128471_("NoPhysics"),
			tag.m_128469_("PossessorData"),
			tag.m_128469_("VesselData"),
			tag.m_128469_("PossessorCursedFate"),
			tag.m_128469_("VesselCursedFate"),
			NbtUtils.m_129228_(tag.m_128469_("PossessorProfile")),
			NbtUtils.m_129228_(tag.m_128469_("VesselProfile"))
		);
	}
}
