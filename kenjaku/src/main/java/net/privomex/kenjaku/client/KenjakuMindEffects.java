package net.privomex.kenjaku.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

/**
 * Special effects for the kenjaku:mind dimension: no clouds, no sky and
 * white fog everywhere.
 */
public class KenjakuMindEffects extends DimensionSpecialEffects {

    private static final Vec3 WHITE = new Vec3(1.0, 1.0, 1.0);

    public KenjakuMindEffects() {
        // A NaN cloud height turns clouds off, and SkyType.NONE draws no sky.
        super(Float.NaN, false, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 color, float brightness) {
        // The input colour and brightness are ignored, so fog is always pure white.
        return WHITE;
    }

    @Override
    public boolean m_5781_(int x, int z) {
        return false;
    }
}
