// Stand-in for Minecraft's MobEffect.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class MobEffect {
	private static final Map<String, MobEffect> BY_NAME = new LinkedHashMap<>();

	private final MobEffectCategory category;
	private final int color;
	private String name;

	public MobEffect(MobEffectCategory category, int color) {
		this.category = category;
		this.color = color;
	}

	/**
	 * A static name map stands in for Minecraft's mob effect registry.
	 */
	public static synchronized <T extends MobEffect> T register(String name, T effect) {
		String id = new ResourceLocation(name).toString();
		MobEffect registered = effect;
		registered.name = id;
		BY_NAME.put(id, registered);
		return effect;
	}

	public static synchronized MobEffect byName(String name) {
		return BY_NAME.get(new ResourceLocation(name).toString());
	}

	public MobEffectCategory m_19483_() {
		return category;
	}

	public int getColor() {
		return color;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name != null ? name : "unregistered " + category.name().toLowerCase() + " effect";
	}
}
