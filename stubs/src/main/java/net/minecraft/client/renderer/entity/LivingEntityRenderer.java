// Stand-in for Minecraft's LivingEntityRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
		implements RenderLayerParent<T, M> {
	protected final M model;
	private final List<RenderLayer<T, M>> layers = new ArrayList<>();

	protected LivingEntityRenderer(M model) {
		this.model = model;
	}

	public boolean m_115326_(RenderLayer<T, M> layer) {
		return layers.add(layer);
	}

	public List<RenderLayer<T, M>> layers() {
		return Collections.unmodifiableList(layers);
	}

	@Override
	public M getModel() {
		return model;
	}

	@Override
	public void render(T entity, PoseStack poseStack, MultiBufferSource buffers, int light) {
		// Head yaw, age and limb swing are fixed at 0 and no partial tick is used; Minecraft's
		// renderer derives them from the entity and frame.
		float netHeadYaw = 0.0F;
		float headPitch = entity.m_146909_();
		float ageInTicks = 0.0F;
		poseStack.m_85836_();
		poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180.0F - entity.m_146908_())));
		poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
		poseStack.m_252880_(0.0F, -1.501F, 0.0F);
		model.setupAnim(entity, 0.0F, 0.0F, ageInTicks, netHeadYaw, headPitch);
		VertexConsumer consumer = buffers.m_6299_(model.renderType(getTextureLocation(entity)));
		model.renderToBuffer(poseStack, consumer, light, OverlayTexture.f_118083_);
		for (RenderLayer<T, M> layer : layers) {
			layer.m_6494_(poseStack, buffers, light, entity, 0.0F, 0.0F, 0.0F, ageInTicks, netHeadYaw, headPitch);
		}
		poseStack.m_85849_();
		super.render(entity, poseStack, buffers, light);
	}
}
