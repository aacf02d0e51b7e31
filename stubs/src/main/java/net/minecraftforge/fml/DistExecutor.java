// Stand-in for Forge's DistExecutor.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
	/**
	 * A settable field that starts as CLIENT, where Forge takes the side from the running
	 * environment.
	 */
	public static Dist currentDist = Dist.CLIENT;

	private DistExecutor() {
	}

	public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
		if (dist == currentDist) {
			toRun.get().run();
		}
	}
}
