// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
	private final Function<JsonObject, F> decoder;

	public RecordCodecBuilder(Function<JsonObject, F> decoder) {
		this.decoder = decoder;
	}

	public static <O> Codec<O> create(
			Function<RecordCodecBuilder.Instance<O>, ? extends App<RecordCodecBuilder.Mu<O>, O>> builder) {
		RecordCodecBuilder<O, O> record = unbox(builder.apply(new Instance<>()));
		return Codec.of(record::decode);
	}

	private F decode(JsonElement json) {
		// Throws here, where DataFixerUpper returns an error DataResult.
		if (!json.isJsonObject()) {
			throw new IllegalStateException("Not a JSON object: " + json);
		}
		return decoder.apply(json.getAsJsonObject());
	}

	private static <O, F> RecordCodecBuilder<O, F> unbox(App<RecordCodecBuilder.Mu<O>, F> app) {
		return (RecordCodecBuilder<O, F>) app;
	}

	public static final class Mu<O> implements K1 {
	}

	public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, RecordCodecBuilder.Instance.Mu<O>> {
		public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
			return new Products.P1<>(t1);
		}

		@Override
		public <A, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super A, ? extends R> function,
														  App<RecordCodecBuilder.Mu<O>, A> value) {
			RecordCodecBuilder<O, A> field = unbox(value);
			return new RecordCodecBuilder<>(json -> function.apply(field.decoder.apply(json)));
		}

		public static final class Mu<O> implements Applicative.Mu {
		}
	}
}
