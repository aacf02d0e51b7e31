// Stand-in for Minecraft's DimensionSpecialEffects.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
	public enum SkyType {
		NONE,
		NORMAL,
		END
	}

	public static class OverworldEffects extends DimensionSpecialEffects {
		public OverworldEffects() {
			super(192.0F, true, SkyType.NORMAL, false, false);
		}

		@Override
		public Vec3 m_5927_(Vec3 color, float brightness) {
			return color;
		}

		@Override
		public boolean m_5781_(int x, int z) {
			return false;
		}
	}

	public static final ResourceLocation OVERWORLD_EFFECTS = new ResourceLocation("minecraft", "overworld");
	/**
	 * Only overworld effects are built in; Minecraft's map also holds nether and end effects,
	 * which here fall back to overworld.
	 */
	private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new ConcurrentHashMap<>(
			Map.of(OVERWORLD_EFFECTS, new OverworldEffects()));

	private final float cloudLevel;
	private final boolean hasGround;
	private final SkyType skyType;
	private final boolean forceBrightLightmap;
	private final boolean constantAmbientLight;

	public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap,
			boolean constantAmbientLight) {
		this.cloudLevel = cloudLevel;
		this.hasGround = hasGround;
		this.skyType = skyType;
		this.forceBrightLightmap = forceBrightLightmap;
		this.constantAmbientLight = constantAmbientLight;
	}

	public static void register(ResourceLocation effectsId, DimensionSpecialEffects effects) {
		EFFECTS.put(effectsId, effects);
	}

	public static DimensionSpecialEffects forType(DimensionType type) {
		return forEffects(type.effectsLocation());
	}

	public static DimensionSpecialEffects forEffects(ResourceLocation effectsId) {
		return EFFECTS.getOrDefault(effectsId, EFFECTS.get(OVERWORLD_EFFECTS));
	}

	public abstract Vec3 m_5927_(Vec3 color, float brightness);

	public abstract boolean m_5781_(int x, int z);

	public float getCloudHeight() {
		return cloudLevel;
	}

	public boolean hasGround() {
		return hasGround;
	}

	public SkyType skyType() {
		return skyType;
	}

	public boolean forceBrightLightmap() {
		return forceBrightLightmap;
	}

	public boolean constantAmbientLight() {
		return constantAmbientLight;
	}
}
