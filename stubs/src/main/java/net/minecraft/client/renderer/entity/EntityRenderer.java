// Stand-in for Minecraft's EntityRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class EntityRenderer<T extends Entity> {
	public abstract ResourceLocation getTextureLocation(T entity);

	protected Component nameTagText(T entity) {
		return null;
	}

	public void render(T entity, PoseStack poseStack, MultiBufferSource buffers, int light) {
		Component name = nameTagText(entity);
		if (name == null) {
			return;
		}
		RenderNameTagEvent event = new RenderNameTagEvent(entity, name);
		MinecraftForge.EVENT_BUS.post(event);
		// Only the event's content is checked, not its result, unlike Forge, where a denied result
		// hides the tag.
		if (event.getContent() != null && buffers instanceof MultiBufferSource.BufferSource recording) {
			recording.drawNameTag(event.getContent());
		}
	}
}
