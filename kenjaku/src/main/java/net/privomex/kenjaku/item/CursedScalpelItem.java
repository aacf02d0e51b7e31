package net.privomex.kenjaku.item;

import net.minecraft.world.item.Item;

/** The Cursed Scalpel; holding it in either hand lets a Kenjaku user possess. */
public class CursedScalpelItem extends Item {

   public CursedScalpelItem() {
      super(new Item.Properties().m_41487_(1));
   }
}
