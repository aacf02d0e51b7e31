// Stand-in for Minecraft's HumanoidModel.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
	public final ModelPart f_102808_;
	public final ModelPart hat;
	public final ModelPart body;
	public final ModelPart rightArm;
	public final ModelPart leftArm;
	public final ModelPart rightLeg;
	public final ModelPart leftLeg;

	public HumanoidModel(int armWidth) {
		f_102808_ = part(0, 0, -4, -8, -4, 8, 8, 8, 0, 0, 0, 0);
		hat = part(32, 0, -4, -8, -4, 8, 8, 8, 0.5F, 0, 0, 0);
		body = part(16, 16, -4, 0, -2, 8, 12, 4, 0, 0, 0, 0);
		rightArm = part(40, 16, -armWidth + 1, -2, -2, armWidth, 12, 4, 0, -5, 2, 0);
		leftArm = part(32, 48, -1, -2, -2, armWidth, 12, 4, 0, 5, 2, 0);
		rightLeg = part(0, 16, -2, 0, -2, 4, 12, 4, 0, -1.9F, 12, 0);
		leftLeg = part(16, 48, -2, 0, -2, 4, 12, 4, 0, 1.9F, 12, 0);
	}

	private static ModelPart part(int u, int v, float minX, float minY, float minZ, float width, float height, float depth, float grow,
			float x, float y, float z) {
		ModelPart part = new ModelPart(List.of(new ModelPart.Cube(u, v, minX, minY, minZ, width, height, depth, grow, grow, grow, false,
				64, 64, EnumSet.allOf(Direction.class))), Map.of());
		part.setPos(x, y, z);
		return part;
	}

	/**
	 * Only turns the head and copies it to the hat, so limbs stay still; Minecraft's model also
	 * swings arms and legs, handles crouching and more.
	 */
	@Override
	public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		f_102808_.yRot = (float) Math.toRadians(netHeadYaw);
		f_102808_.xRot = (float) Math.toRadians(headPitch);
		hat.copyFrom(f_102808_);
	}

	@Override
	public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
		for (ModelPart part : List.of(f_102808_, body, rightArm, leftArm, rightLeg, leftLeg, hat)) {
			part.m_104301_(poseStack, consumer, light, overlay);
		}
	}
}
