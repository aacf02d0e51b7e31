// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
	private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
	private float health = 20.0F;
	private float absorption;
	protected boolean dead;

	protected LivingEntity(Level level) {
		super(level);
	}

	public float m_21223_() {
		return health;
	}

	public float m_21233_() {
		// Fixed at 20 here; Minecraft reads the max-health attribute.
		return 20.0F;
	}

	public void m_21153_(float health) {
		this.health = Math.max(0.0F, Math.min(health, m_21233_()));
	}

	public float m_6103_() {
		return absorption;
	}

	public void m_7911_(float absorption) {
		this.absorption = Math.max(0.0F, absorption);
	}

	public boolean m_7292_(MobEffectInstance effect) {
		// Always replaces an existing instance and returns true; Minecraft merges with an existing
		// effect and can refuse one.
		effects.put(effect.m_19544_(), effect);
		return true;
	}

	public boolean m_21023_(MobEffect effect) {
		return effects.containsKey(effect);
	}

	public MobEffectInstance getEffect(MobEffect effect) {
		return effects.get(effect);
	}

	public boolean m_21195_(MobEffect effect) {
		return effects.remove(effect) != null;
	}

	public boolean m_21219_() {
		boolean any = !effects.isEmpty();
		effects.clear();
		return any;
	}

	public Collection<MobEffectInstance> m_21220_() {
		return effects.values();
	}

	public void tickEffects() {
		for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
			if (!it.next().tick()) {
				it.remove();
			}
		}
	}

	public abstract ItemStack m_6844_(EquipmentSlot slot);

	public ItemStack m_21205_() {
		return m_6844_(EquipmentSlot.MAINHAND);
	}

	public ItemStack m_21206_() {
		return m_6844_(EquipmentSlot.OFFHAND);
	}

	@Override
	public boolean m_6084_() {
		return super.m_6084_() && !dead && health > 0.0F;
	}

	/**
	 * Takes no damage source and skips the armor and effect reductions Minecraft applies.
	 */
	public boolean hurt(float amount) {
		if (dead || m_20147_() || amount <= 0) {
			return false;
		}
		float absorbed = Math.min(absorption, amount);
		absorption -= absorbed;
		m_21153_(health - (amount - absorbed));
		if (health <= 0.0F) {
			die();
		}
		return true;
	}

	public void die() {
		if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) {
			if (health <= 0.0F) {
				health = 1.0F;
			}
			return;
		}
		health = 0.0F;
		dead = true;
	}

	@Override
	public void m_6074_() {
		if (!dead) {
			absorption = 0.0F;
			m_21153_(0.0F);
			die();
		}
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		tag.m_128350_("Health", health);
		tag.m_128350_("AbsorptionAmount", absorption);
		ListTag list = new ListTag();
		for (MobEffectInstance effect : effects.values()) {
			list.add(effect.save(new CompoundTag()));
		}
		tag.m_128365_("active_effects", list);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		m_21153_(tag.m_128457_("Health"));
		absorption = tag.m_128457_("AbsorptionAmount");
		effects.clear();
		for (Tag element : tag.m_128437_("active_effects", Tag.TAG_COMPOUND)) {
			MobEffectInstance effect = MobEffectInstance.load((CompoundTag) element);
			if (effect != null) {
				effects.put(effect.m_19544_(), effect);
			}
		}
	}
}
