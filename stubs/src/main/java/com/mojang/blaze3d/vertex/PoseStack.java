// Stand-in for blaze3d's PoseStack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
	public static final class Pose {
		private final Matrix4f pose;
		private final Matrix3f normal;

		Pose(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		public Matrix4f m_252922_() {
			return pose;
		}

		public Matrix3f m_252943_() {
			return normal;
		}
	}

	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.push(new Pose(new Matrix4f(), new Matrix3f()));
	}

	public void m_252880_(float x, float y, float z) {
		poses.peek().pose.translate(x, y, z);
	}

	public void m_85841_(float x, float y, float z) {
		Pose last = poses.peek();
		last.pose.scale(x, y, z);
		// Vanilla treats a uniform scale specially for the normal matrix; this stub always scales
		// it by the reciprocals.
		last.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
	}

	public void m_252781_(Quaternionf rotation) {
		Pose last = poses.peek();
		last.pose.rotate(rotation);
		last.normal.rotate(rotation);
	}

	public void m_85836_() {
		Pose last = poses.peek();
		poses.push(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
	}

	public void m_85849_() {
		// Refuses to pop the last pose.
		if (poses.size() == 1) {
			throw new IllegalStateException("Pose stack underflow");
		}
		poses.pop();
	}

	public Pose m_85850_() {
		return poses.peek();
	}

	public boolean clear() {
		return poses.size() == 1;
	}
}
