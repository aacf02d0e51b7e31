package net.privomex.kenjaku.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the stitch ring around a possessor's head: a 64x64x64 box on {@link KenjakuStitchTexture}'s
 * 256x128 atlas, whose four sides take the four 64x64 cells of the lower half, shrunk onto the head
 * and following its pose.
 */
public class KenjakuStitchLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /** The box's edge in model units. */
    private static final float BOX = 64.0F;
    /** The head's edge in pixels. */
    private static final float HEAD = 8.0F;
    /** Keeps the ring just outside the hat layer, which sits 0.5 pixels out. */
    private static final float MARGIN = 0.6F;
    /** 64 units span the head plus both margins. */
    private static final float SCALE = (HEAD + 2.0F * MARGIN) / BOX;
    /** The box from x,z = -32..32 and y = -64..0, unwrapped from texel 0,0. */
    private static final ModelPart RING = new ModelPart(List.of(new ModelPart.Cube(0, 0, -BOX / 2.0F, -BOX, -BOX / 2.0F,
            BOX, BOX, BOX, 0.0F, 0.0F, 0.0F, false, 256.0F, 128.0F, EnumSet.allOf(Direction.class))), Map.of());

    public KenjakuStitchLayer(final RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(final PoseStack poseStack, final MultiBufferSource buffers, final int packedLight,
            final AbstractClientPlayer player, final float limbSwing, final float limbSwingAmount,
            final float partialTick, final float ageInTicks, final float netHeadYaw, final float headPitch) {
        if (!KenjakuClientDisguises.hasStitches(player.m_20148_())) {
            return;
        }
        // Null until the atlas has been built on the render thread.
        final ResourceLocation atlas = KenjakuStitchTexture.location();
        if (atlas == null) {
            return;
        }
        poseStack.m_85836_();
        this.m_117386_().f_102808_.m_104299_(poseStack);
        // The head spans y -8..0 pixels; the ring's bottom edge goes one margin below it.
        poseStack.m_252880_(0.0F, MARGIN / 16.0F, 0.0F);
        poseStack.m_85841_(SCALE, SCALE, SCALE);
        RING.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110473_(atlas)), packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }
}
