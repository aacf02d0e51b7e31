// Stand-in for Forge's RegisterDimensionSpecialEffectsEvent.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterDimensionSpecialEffectsEvent extends Event {
	public void register(ResourceLocation effectsId, DimensionSpecialEffects effects) {
		DimensionSpecialEffects.register(effectsId, effects);
	}
}
