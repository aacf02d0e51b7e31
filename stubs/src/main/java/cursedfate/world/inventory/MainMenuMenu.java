// Stand-in for the companion mod's MainMenuMenu.
package cursedfate.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MainMenuMenu extends AbstractContainerMenu {
	private final Inventory inventory;

	public MainMenuMenu(int containerId, Inventory inventory) {
		super(containerId);
		this.inventory = inventory;
	}

	public Inventory inventory() {
		return inventory;
	}
}
