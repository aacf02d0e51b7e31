// Stand-in for DataFixerUpper's Products.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;

import java.util.function.Function;

public interface Products {
	final class P1<F extends K1, T1> {
		private final App<F, T1> first;

		public P1(App<F, T1> first) {
			this.first = first;
		}

		public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
			return instance.map(function, first);
		}
	}
}
