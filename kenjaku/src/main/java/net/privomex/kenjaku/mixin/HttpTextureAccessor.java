package net.privomex.kenjaku.mixin;

import net.minecraft.client.renderer.texture.HttpTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the private "uploaded" flag of HttpTexture, which tells whether the
 * downloaded skin image has been uploaded yet.
 */
@Mixin(HttpTexture.class)
public interface HttpTextureAccessor {

   /**
    * The field name is given explicitly because the method name does not follow getter naming.
    */
   @Accessor("uploaded")
   boolean kenjaku$isUploaded();
}
