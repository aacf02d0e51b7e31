package net.privomex.kenjaku.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Provides the {@code kenjaku:dynamic/stitch_ring} texture: a 256x128 atlas
 * whose lower half holds four copies of the {@code stitches.png} design, each
 * scaled to 64x64.
 */
public final class KenjakuStitchTexture {

    private static final ResourceLocation SOURCE = new ResourceLocation("kenjaku", "textures/stitches.png");
    private static final ResourceLocation BUILT = new ResourceLocation("kenjaku", "dynamic/stitch_ring");
    private static final int FACE = 64;

    /**
     * Neither flag is ever reset, so a failed load stays failed for the session.
     */
    private static boolean built;
    private static boolean failed;

    private KenjakuStitchTexture() {
    }

    /** Returns the atlas {@link ResourceLocation}, building it on first call on the render thread. */
    public static ResourceLocation location() {
        if (built) {
            return BUILT;
        }
        // An off-thread call returns null without setting failed, so a later render-thread call
        // can still build the atlas.
        if (failed || !RenderSystem.isOnRenderThread()) {
            return null;
        }

        final NativeImage design = loadDesign();
        if (design == null) {
            failed = true;
            return null;
        }

        // 256x128 with zero-filled memory, so the upper half stays fully transparent.
        final NativeImage atlas = new NativeImage(FACE * 4, FACE * 2, true);
        for (int face = 0; face < 4; face++) {
            // The cells start at x = 0, 64, 128 and 192.
            stampFace(atlas, design, face * FACE);
        }
        design.close();

        // The DynamicTexture holds the atlas; the design was closed above because only the copy is
        // kept.
        Minecraft.m_91087_().m_91097_().m_118495_(BUILT, new DynamicTexture(atlas));
        built = true;
        return BUILT;
    }

    /** Nearest-neighbour blit of the design into one 64x64 cell of the atlas's lower half. */
    private static void stampFace(final NativeImage atlas, final NativeImage design, final int destX) {
        for (int y = 0; y < FACE; y++) {
            for (int x = 0; x < FACE; x++) {
                // Integer scaling: with a 16-pixel design, x = 37 maps to 37*16/64 = 9.
                final int sx = x * design.m_84982_() / FACE;
                final int sy = y * design.m_85084_() / FACE;
                // Rows 64..127, which is the lower half of the atlas.
                atlas.m_84988_(destX + x, FACE + y, design.m_84985_(sx, sy));
            }
        }
    }

    private static NativeImage loadDesign() {
        final Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(SOURCE);
        if (resource.isEmpty()) {
            return null;
        }
        try (final InputStream in = resource.get().m_215507_()) {
            return NativeImage.m_85058_(in);
        } catch (final IOException e) {
            // An unreadable file makes location() mark the atlas as failed for good.
            return null;
        }
    }
}
