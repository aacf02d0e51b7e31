/*
 * Creates a deferred item register for the kenjaku namespace and adds one entry, cursed_scalpel,
 * built by CursedScalpelItem's no-argument constructor.
 */
package net.privomex.kenjaku.init;

import net.privomex.kenjaku.item.CursedScalpelItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class KenjakuModItems {

   public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "kenjaku");
   public static final RegistryObject<Item> CURSED_SCALPEL = REGISTRY.register("cursed_scalpel", CursedScalpelItem::new);
}
