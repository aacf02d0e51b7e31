// Stand-in for the companion mod's effect registry.
package cursedfate.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.RegistryObject;

public class CursedfateModMobEffects {
	public static final RegistryObject<MobEffect> ABILITY_DISABLE = RegistryObject.of(new ResourceLocation("cursedfate", "ability_disable"),
			MobEffect.register("cursedfate:ability_disable", new MobEffect(MobEffectCategory.HARMFUL, 0x333333)));
}
