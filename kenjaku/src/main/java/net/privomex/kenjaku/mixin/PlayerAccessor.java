package net.privomex.kenjaku.mixin;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * {@code Player#gameProfile} is {@code final}; {@code @Mutable} lets this
 * accessor overwrite it.
 */
@Mixin(Player.class)
public interface PlayerAccessor {

   @Mutable
   @Accessor("gameProfile")
   void kenjaku$setGameProfile(GameProfile kenjaku$newProfile);
}
