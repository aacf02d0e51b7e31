// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
	public static final SoundEvent f_11738_ = vanilla("block.beacon.deactivate");
	public static final SoundEvent f_12601_ = vanilla("entity.zombie.break_wooden_door");

	private SoundEvents() {
	}

	private static SoundEvent vanilla(String path) {
		return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
	}
}
