// Stand-in for Minecraft's DustParticleOptions.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
	private final Vector3f color;
	private final float scale;

	public DustParticleOptions(Vector3f color, float scale) {
		this.color = new Vector3f(color);
		// Scale is left unclamped, unlike Minecraft's clamp to 0.01 to 4.
		this.scale = scale;
	}

	public Vector3f getColor() {
		return new Vector3f(color);
	}

	@Override
	public String toString() {
		return "dust " + color.x + " " + color.y + " " + color.z + " " + scale;
	}
}
