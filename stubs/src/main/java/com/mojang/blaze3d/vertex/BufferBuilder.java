// Stand-in for blaze3d's BufferBuilder.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
	public record Vertex(float x, float y, float z, float u, float v, int light, int overlay) {
	}

	private final List<Vertex> vertices = new ArrayList<>();

	@Override
	public void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v,
			int overlay, int light, float normalX, float normalY, float normalZ) {
		// Colour and normal are dropped, unlike vanilla, which writes every element to its buffer.
		vertices.add(new Vertex(x, y, z, u, v, light, overlay));
	}

	public List<Vertex> vertices() {
		return Collections.unmodifiableList(vertices);
	}

	public int vertexCount() {
		return vertices.size();
	}
}
