/*
 * Pairs a vessel's game type with optional cursed-fate data; gameModeOnly builds the null case,
 * and hasCursedFateData treats null and empty alike.
 */
package net.privomex.kenjaku.possession;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.GameType;

public record VesselRestore(GameType gameType, CompoundTag cursedFateData) {

	public static VesselRestore gameModeOnly(GameType gameType) {
		return new VesselRestore(gameType, null);
	}

	public boolean hasCursedFateData() {
		return this.cursedFateData != null && !this.cursedFateData.m_128456_();
	}
}
