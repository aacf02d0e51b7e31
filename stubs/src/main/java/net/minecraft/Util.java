// Stand-in for Minecraft's Util.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
	/**
	 * Single thread here; Minecraft's pool uses several workers.
	 */
	private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "Worker-Main");
		thread.setDaemon(true);
		return thread;
	});

	private Util() {
	}

	public static ExecutorService m_183991_() {
		return BACKGROUND;
	}
}
