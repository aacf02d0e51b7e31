// Stand-in for Minecraft's MobEffectInstance.
package net.minecraft.world.effect;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;

public class MobEffectInstance {
	public static final int INFINITE_DURATION = -1;

	private final MobEffect effect;
	private int duration;
	private final int amplifier;
	private final boolean ambient;
	private final boolean visible;
	private final boolean showIcon;

	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
		this(effect, duration, amplifier, ambient, visible, visible);
	}

	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
		this.effect = Objects.requireNonNull(effect, "effect");
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.visible = visible;
		this.showIcon = showIcon;
	}

	public MobEffect m_19544_() {
		return effect;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	public boolean isInfiniteDuration() {
		return duration == INFINITE_DURATION;
	}

	/**
	 * Only counts down, while Minecraft's tick also applies the effect to the entity and handles
	 * hidden weaker effects.
	 */
	public boolean tick() {
		if (isInfiniteDuration()) {
			return true;
		}
		if (duration > 0) {
			duration--;
		}
		return duration > 0;
	}

	public CompoundTag save(CompoundTag tag) {
		if (effect.getName() == null) {
			throw new IllegalStateException("Cannot save an unregistered effect: " + this);
		}
		tag.m_128359_("Id", effect.getName());
		tag.m_128405_("Amplifier", amplifier);
		tag.m_128405_("Duration", duration);
		tag.m_128379_("Ambient", ambient);
		tag.m_128379_("ShowParticles", visible);
		tag.m_128379_("ShowIcon", showIcon);
		return tag;
	}

	public static MobEffectInstance load(CompoundTag tag) {
		String name = tag.m_128461_("Id");
		MobEffect effect = name.isEmpty() ? null : MobEffect.byName(name);
		if (effect == null) {
			return null;
		}
		return new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128451_("Amplifier"), tag.m_128471_("Ambient"),
				tag.m_128471_("ShowParticles"), tag.m_128471_("ShowIcon"));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MobEffectInstance other && effect == other.effect && duration == other.duration && amplifier == other.amplifier
				&& ambient == other.ambient && visible == other.visible && showIcon == other.showIcon;
	}

	@Override
	public int hashCode() {
		return Objects.hash(effect, duration, amplifier, ambient, visible, showIcon);
	}

	@Override
	public String toString() {
		return effect + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + (isInfiniteDuration() ? "infinite" : String.valueOf(duration));
	}
}
