/*
 * Holds one possession as KenjakuPossessionState saves it: both player ids, game types, three
 * flags, NBT data, cursed-fate tags and game profiles, one field per writeSession key.
 */
package net.privomex.kenjaku.possession;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.GameType;

public record PossessionSession(
	UUID possessorId,
	UUID vesselId,
	GameType possessorGameType,
	GameType vesselGameType,
	boolean wasInvisible,
	boolean wasInvulnerable,
	boolean hadNoPhysics,
	CompoundTag possessorData,
	CompoundTag vesselData,
	Tag possessorCursedFateData,
	Tag vesselCursedFateData,
	GameProfile possessorProfile,
	GameProfile vesselProfile
) {
}
