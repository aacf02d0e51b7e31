// Stand-in for Minecraft's MultiBufferSource.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface MultiBufferSource {
	VertexConsumer m_6299_(RenderType renderType);

	class BufferSource implements MultiBufferSource {
		public record Draw(RenderType renderType, BufferBuilder buffer) {
			public ResourceLocation texture() {
				return renderType.texture();
			}

			public int vertexCount() {
				return buffer.vertexCount();
			}
		}

		private final List<Draw> draws = new ArrayList<>();
		private final List<Component> nameTags = new ArrayList<>();

		@Override
		public VertexConsumer m_6299_(RenderType renderType) {
			// Makes a new builder on each call, where Minecraft reuses one buffer per render type.
			BufferBuilder buffer = new BufferBuilder();
			draws.add(new Draw(renderType, buffer));
			return buffer;
		}

		public void drawNameTag(Component text) {
			nameTags.add(text);
		}

		public List<Draw> draws() {
			return Collections.unmodifiableList(draws);
		}

		public List<Draw> drawsWith(ResourceLocation texture) {
			return draws.stream().filter(draw -> texture.equals(draw.texture())).toList();
		}

		public List<Component> nameTags() {
			return Collections.unmodifiableList(nameTags);
		}
	}
}
