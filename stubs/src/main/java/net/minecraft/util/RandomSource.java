// Stand-in for Minecraft's RandomSource: a random number generator, seeded or not.
package net.minecraft.util;

import java.util.Random;

@FunctionalInterface
public interface RandomSource {
	int m_188503_(int bound);

	// The same seed always gives the same sequence.
	static RandomSource m_216335_(long seed) {
		Random random = new Random(seed);
		return random::nextInt;
	}

	static RandomSource create() {
		Random random = new Random();
		return random::nextInt;
	}
}
