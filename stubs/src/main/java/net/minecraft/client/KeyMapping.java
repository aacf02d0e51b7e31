// Stand-in for Minecraft's KeyMapping.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
	private static final List<KeyMapping> BY_KEY = new CopyOnWriteArrayList<>();

	private final String name;
	private final int keyCode;
	private final String category;
	private int clickCount;
	private boolean isDown;

	public KeyMapping(String name, int keyCode, String category) {
		this.name = name;
		this.keyCode = keyCode;
		this.category = category;
		BY_KEY.add(this);
	}

	public static void click(int keyCode) {
		// Presses every mapping on the code, while Minecraft's click reaches only one mapping per
		// key.
		BY_KEY.stream().filter(mapping -> mapping.keyCode == keyCode).forEach(KeyMapping::press);
	}

	public static void set(int keyCode, boolean down) {
		BY_KEY.stream().filter(mapping -> mapping.keyCode == keyCode).forEach(mapping -> mapping.setDown(down));
	}

	public synchronized boolean m_90859_() {
		if (clickCount == 0) {
			return false;
		}
		clickCount--;
		return true;
	}

	public boolean m_90857_() {
		return isDown;
	}

	public synchronized void press() {
		clickCount++;
	}

	public void setDown(boolean down) {
		isDown = down;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name + " (" + keyCode + ", " + category + ")";
	}
}
