// Stand-in for DataFixerUpper's Applicative.
package com.mojang.datafixers.kinds;

import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
	<A, R> App<F, R> map(Function<? super A, ? extends R> function, App<F, A> value);

	interface Mu {
	}
}
