// Stand-in for Forge's EntityRenderersEvent.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
	public static class AddLayers extends EntityRenderersEvent {
		private final Map<String, EntityRenderer<? extends Player>> skins;

		public AddLayers(Map<String, EntityRenderer<? extends Player>> skins) {
			this.skins = Map.copyOf(skins);
		}

		public Set<String> getSkins() {
			return skins.keySet();
		}

		@SuppressWarnings("unchecked")
		public <R extends EntityRenderer<? extends Player>> R getSkin(String skinName) {
			return (R) skins.get(skinName);
		}
	}
}
