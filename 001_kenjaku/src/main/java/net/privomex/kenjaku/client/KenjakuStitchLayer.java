package net.privomex.kenjaku.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Draws the stitch ring around a possessor's head.
 * <p>
 * The ring is a box laid out on {@link KenjakuStitchTexture}'s atlas the way a
 * 64x64x64 box sits on a 256x128 texture: its four sides take the four 64x64
 * cells of the lower half, its top and bottom the transparent upper half. The
 * box is then shrunk onto the head and follows the head's pose.
 */
public class KenjakuStitchLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final float BOX = 64.0F;
    private static final float TEXTURE_WIDTH = 256.0F;
    private static final float TEXTURE_HEIGHT = 128.0F;

    /**
     * The head is 8 model pixels on each side; the margin keeps the ring just
     * outside the hat layer, which sits 0.5 pixels out.
     */
    private static final float HEAD = 8.0F;
    private static final float MARGIN = 0.6F;

    /** Box units to blocks: 64 units span the head plus both margins, and a block is 16 pixels. */
    private static final float SCALE = (HEAD + 2.0F * MARGIN) / BOX / 16.0F;

    public KenjakuStitchLayer(final RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(final PoseStack poseStack, final MultiBufferSource buffers, final int packedLight,
            final AbstractClientPlayer player, final float limbSwing, final float limbSwingAmount,
            final float partialTick, final float ageInTicks, final float netHeadYaw, final float headPitch) {
        // Only possessors wearing stitches get the ring.
        if (!KenjakuClientDisguises.hasStitches(player.m_20148_())) {
            return;
        }
        // Null until the atlas has been built on the render thread, or for good if its source failed to load.
        final ResourceLocation atlas = KenjakuStitchTexture.location();
        if (atlas == null) {
            return;
        }

        poseStack.m_85836_();
        // Move into the head's frame so the ring turns and tilts with it.
        this.m_117386_().f_102808_.m_104299_(poseStack);
        // The head spans y -8..0 pixels; the box's bottom edge goes one margin below the head's.
        poseStack.m_252880_(0.0F, MARGIN / 16.0F, 0.0F);
        poseStack.m_85841_(SCALE, SCALE, SCALE);

        final VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(atlas));
        final Matrix4f pose = poseStack.m_85850_().m_252922_();
        final Matrix3f normal = poseStack.m_85850_().m_252943_();
        drawBox(consumer, pose, normal, packedLight);
        poseStack.m_85849_();
    }

    /**
     * A 64-unit box from x,z = -32..32 and y = -64..0 (y points down, the face
     * looks towards -z), with the usual box unwrap starting at texel 0,0.
     */
    private static void drawBox(final VertexConsumer consumer, final Matrix4f pose, final Matrix3f normal,
            final int light) {
        final float lo = -BOX / 2.0F;
        final float hi = BOX / 2.0F;
        final float top = -BOX;
        final float bottom = 0.0F;
        // Corners run top-left, bottom-left, bottom-right, top-right as seen from outside the box.
        // Right side (-x): cell 0..64 of the lower half.
        face(consumer, pose, normal, light, -1, 0, 0, 0.0F, BOX,
                lo, top, hi, lo, bottom, hi, lo, bottom, lo, lo, top, lo);
        // Front (-z): cell 64..128.
        face(consumer, pose, normal, light, 0, 0, -1, BOX, BOX,
                lo, top, lo, lo, bottom, lo, hi, bottom, lo, hi, top, lo);
        // Left side (+x): cell 128..192.
        face(consumer, pose, normal, light, 1, 0, 0, 2.0F * BOX, BOX,
                hi, top, lo, hi, bottom, lo, hi, bottom, hi, hi, top, hi);
        // Back (+z): cell 192..256.
        face(consumer, pose, normal, light, 0, 0, 1, 3.0F * BOX, BOX,
                hi, top, hi, hi, bottom, hi, lo, bottom, hi, lo, top, hi);
        // Top and bottom land on the transparent upper half, as a box's would.
        face(consumer, pose, normal, light, 0, -1, 0, BOX, 0.0F,
                lo, top, hi, lo, top, lo, hi, top, lo, hi, top, hi);
        face(consumer, pose, normal, light, 0, 1, 0, 2.0F * BOX, 0.0F,
                lo, bottom, lo, lo, bottom, hi, hi, bottom, hi, hi, bottom, lo);
    }

    /** One 64x64 cell whose top-left texel is (u, v), mapped onto four corners. */
    private static void face(final VertexConsumer consumer, final Matrix4f pose, final Matrix3f normal,
            final int light, final float nx, final float ny, final float nz, final float u, final float v,
            final float... corners) {
        final Vector3f n = normal.transform(new Vector3f(nx, ny, nz)).normalize();
        final float[] us = {u, u, u + BOX, u + BOX};
        final float[] vs = {v, v + BOX, v + BOX, v};
        for (int i = 0; i < 4; i++) {
            final Vector4f p = pose.transform(new Vector4f(corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2], 1.0F));
            consumer.m_5954_(p.x, p.y, p.z, 1.0F, 1.0F, 1.0F, 1.0F,
                    us[i] / TEXTURE_WIDTH, vs[i] / TEXTURE_HEIGHT,
                    OverlayTexture.f_118083_, light, n.x, n.y, n.z);
        }
    }
}
