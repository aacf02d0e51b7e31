// Stand-in for Minecraft's ModelPart.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class ModelPart {
	public record Cube(int texU, int texV, float minX, float minY, float minZ, float width, float height, float depth, float growX,
			float growY, float growZ, boolean mirror, float textureWidth, float textureHeight, Set<Direction> visibleFaces) {
	}

	public float x;
	public float y;
	public float z;
	public float xRot;
	public float yRot;
	public float zRot;
	public boolean visible = true;

	private final List<Cube> cubes;
	private final Map<String, ModelPart> children;

	public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
		this.cubes = List.copyOf(cubes);
		this.children = Map.copyOf(children);
	}

	public void setPos(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void copyFrom(ModelPart other) {
		x = other.x;
		y = other.y;
		z = other.z;
		xRot = other.xRot;
		yRot = other.yRot;
		zRot = other.zRot;
	}

	public void m_104299_(PoseStack poseStack) {
		poseStack.m_252880_(x / 16.0F, y / 16.0F, z / 16.0F);
		if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
			poseStack.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
		}
	}

	public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
		if (!visible) {
			return;
		}
		poseStack.m_85836_();
		m_104299_(poseStack);
		Matrix4f pose = poseStack.m_85850_().m_252922_();
		Matrix3f normal = poseStack.m_85850_().m_252943_();
		for (Cube cube : cubes) {
			emit(cube, pose, normal, consumer, light, overlay);
		}
		children.values().forEach(child -> child.m_104301_(poseStack, consumer, light, overlay));
		poseStack.m_85849_();
	}

	/**
	 * The cube's mirror flag is ignored, so mirrored cubes render unmirrored, unlike Minecraft's
	 * cube, which swaps the X extents and flips those faces.
	 */
	private void emit(Cube cube, Matrix4f pose, Matrix3f normal, VertexConsumer consumer, int light, int overlay) {
		float x0 = (cube.minX - cube.growX) / 16.0F;
		float y0 = (cube.minY - cube.growY) / 16.0F;
		float z0 = (cube.minZ - cube.growZ) / 16.0F;
		float x1 = (cube.minX + cube.width + cube.growX) / 16.0F;
		float y1 = (cube.minY + cube.height + cube.growY) / 16.0F;
		float z1 = (cube.minZ + cube.depth + cube.growZ) / 16.0F;
		float u = cube.texU;
		float v = cube.texV;
		float w = cube.width;
		float h = cube.height;
		float d = cube.depth;
		quad(cube, Direction.WEST, consumer, pose, normal, light, overlay, -1, 0, 0, u, v + d, d, h,
				x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0);
		quad(cube, Direction.NORTH, consumer, pose, normal, light, overlay, 0, 0, -1, u + d, v + d, w, h,
				x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0);
		quad(cube, Direction.EAST, consumer, pose, normal, light, overlay, 1, 0, 0, u + d + w, v + d, d, h,
				x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1);
		quad(cube, Direction.SOUTH, consumer, pose, normal, light, overlay, 0, 0, 1, u + d + w + d, v + d, w, h,
				x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1);
		quad(cube, Direction.DOWN, consumer, pose, normal, light, overlay, 0, -1, 0, u + d, v, w, d,
				x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1);
		quad(cube, Direction.UP, consumer, pose, normal, light, overlay, 0, 1, 0, u + d + w, v, w, d,
				x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0);
	}

	private void quad(Cube cube, Direction face, VertexConsumer consumer, Matrix4f pose, Matrix3f normal, int light, int overlay,
			float nx, float ny, float nz, float u, float v, float du, float dv, float... corners) {
		if (!cube.visibleFaces.contains(face)) {
			return;
		}
		Vector3f n = normal.transform(new Vector3f(nx, ny, nz)).normalize();
		float[] us = {u, u, u + du, u + du};
		float[] vs = {v, v + dv, v + dv, v};
		for (int i = 0; i < 4; i++) {
			Vector4f p = pose.transform(new Vector4f(corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2], 1.0F));
			// Colour is fixed at opaque white, whereas Minecraft's part passes on the colour given
			// to its render call.
			consumer.m_5954_(p.x, p.y, p.z, 1.0F, 1.0F, 1.0F, 1.0F, us[i] / cube.textureWidth, vs[i] / cube.textureHeight,
					overlay, light, n.x, n.y, n.z);
		}
	}
}
