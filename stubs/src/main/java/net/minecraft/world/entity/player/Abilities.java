// Stand-in for Minecraft's Abilities.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
	public boolean f_35934_;
	public boolean f_35935_;
	public boolean f_35936_;
	public boolean f_35937_;

	/**
	 * Saves only four flags; Minecraft also stores build permission and fly and walk speeds.
	 */
	public void save(CompoundTag tag) {
		CompoundTag abilities = new CompoundTag();
		abilities.m_128379_("invulnerable", f_35934_);
		abilities.m_128379_("flying", f_35935_);
		abilities.m_128379_("mayfly", f_35936_);
		abilities.m_128379_("instabuild", f_35937_);
		tag.m_128365_("abilities", abilities);
	}

	public void load(CompoundTag tag) {
		CompoundTag abilities = tag.m_128469_("abilities");
		f_35934_ = abilities.m_128471_("invulnerable");
		f_35935_ = abilities.m_128471_("flying");
		f_35936_ = abilities.m_128471_("mayfly");
		f_35937_ = abilities.m_128471_("instabuild");
	}
}
