// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
	A decode(JsonElement json);

	static <A> Codec<A> of(Function<JsonElement, A> decoder) {
		return decoder::apply;
	}

	default MapCodec<A> fieldOf(String name) {
		Codec<A> codec = this;
		return new MapCodec<>() {
			@Override
			public A decode(JsonObject object) {
				JsonElement field = object.get(name);
				// Throws here; DataFixerUpper returns an error DataResult instead.
				if (field == null) {
					throw new IllegalStateException("No key " + name + " in " + object);
				}
				return codec.decode(field);
			}
		};
	}
}
