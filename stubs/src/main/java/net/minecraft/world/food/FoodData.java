// Stand-in for Minecraft's FoodData.
package net.minecraft.world.food;

/**
 * Tracks food level only, no saturation.
 */
public class FoodData {
	private int foodLevel = 20;

	public void m_38705_(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public int getFoodLevel() {
		return foodLevel;
	}
}
