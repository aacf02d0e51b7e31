// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

@FunctionalInterface
public interface RandomSource {
	/**
	 * Only bounded nextInt is offered.
	 */
	int m_188503_(int bound);

	static RandomSource m_216335_(long seed) {
		Random random = new Random(seed);
		return random::nextInt;
	}

	static RandomSource create() {
		Random random = new Random();
		return random::nextInt;
	}
}
