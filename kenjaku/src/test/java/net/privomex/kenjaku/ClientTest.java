/*
 * Tests what the client shows around possession. Each test gets a new TestHost in a temporary
 * world. join adds Alice, a Bob with a unique name and Carol, and sets Alice up with the Kenjaku
 * technique, level 100, combat mode, 1000 energy and the Cursed Scalpel in her selected slot. The
 * tests check screen post-effects, name tags, skins, the tab list, the stitch ring atlas, the mind
 * dimension's sky effects and the menu icon. They read these back from the client's render and
 * tab-list output, and send delivers a message over the mod channel to one player.
 */
package net.privomex.kenjaku;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import cursedfate.client.gui.MainMenuScreen;
import cursedfate.network.CursedfateModVariables;
import cursedfate.world.inventory.MainMenuMenu;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.privomex.kenjaku.client.KenjakuClientDisguises;
import net.privomex.kenjaku.client.KenjakuMindEffects;
import net.privomex.kenjaku.init.KenjakuModItems;
import net.privomex.kenjaku.network.KenjakuScreenFlashMessage;
import net.privomex.kenjaku.network.KenjakuSkinSyncMessage;
import net.privomex.kenjaku.possession.KenjakuPossessionManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    /**
     * The post-effect that is active while a flash is on.
     */
    static final ResourceLocation INVERT = new ResourceLocation("minecraft", "shaders/post/invert.json");
    /**
     * Texture id of the ring atlas, used both to find the ring's draws and to look the texture up.
     */
    static final ResourceLocation RING = new ResourceLocation("kenjaku", "dynamic/stitch_ring");
    final Minecraft mc = Minecraft.m_91087_();
    TestHost host;
    ServerPlayer alice, bob, carol;
    UUID a;
    /**
     * The static counter goes up once per test instance, so every test gets a differently named
     * Bob (Bob1, Bob2 and so on).
     */
    static int runs;
    String b = "Bob" + ++runs;

    @BeforeEach
    void start(@TempDir Path world) {
        host = new TestHost(world);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * bobIsClient picks whether Bob or Carol is the client player, and Alice and the other one
     * join on the server only. Bob stands 5 blocks ahead of Alice, who faces rotation 0,0, and has
     * health 2.
     */
    void join(boolean bobIsClient) {
        alice = host.join("Alice");
        bob = bobIsClient ? host.joinClient(b) : host.join(b);
        carol = bobIsClient ? host.join("Carol") : host.joinClient("Carol");
        a = alice.m_20148_();
        var v = alice.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        v.Technique = "Kenjaku";
        v.Level = 100;
        v.CombatMode = true;
        v.CursedEnegry = v.CursedEnegryMax = 1000;
        alice.m_150109_().setItem(alice.m_150109_().f_35977_, new ItemStack(KenjakuModItems.CURSED_SCALPEL.get()));
        alice.setPos(0, 64, 0);
        alice.setRot(0, 0);
        bob.setPos(0, 64, 5);
        bob.m_21153_(2);
    }

    /**
     * Two calls in a row. paralysisFlashesTheVesselsScreen shows that the first turns the flash on
     * and the second turns it off.
     */
    void possess() {
        join(false);
        KenjakuPossessionManager.tryUsePossession(alice);
        KenjakuPossessionManager.tryUsePossession(alice);
    }

    static void send(ServerPlayer to, Object message) {
        KenjakuMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> to), message);
    }

    /**
     * tag and skin read the first name tag and the texture of the first draw when the client
     * renders the player with that id.
     */
    String tag(UUID id) {
        return mc.renderPlayer(id).nameTags().get(0).getString();
    }

    ResourceLocation skin(UUID id) {
        return mc.renderPlayer(id).draws().get(0).texture();
    }

    ResourceLocation ownSkin(UUID id) {
        return mc.m_91403_().m_104949_(id).m_105337_();
    }

    List<String> tab() {
        return mc.tabList().render().stream().map(Component::getString).toList();
    }

    /**
     * The expected disguise texture id: the vessel's UUID with its hyphens removed, under
     * kenjaku:disguise/.
     */
    static ResourceLocation copy(UUID id) {
        return new ResourceLocation("kenjaku", "disguise/" + id.toString().replace("-", ""));
    }

    @Test
    void paralysisFlashesTheVesselsScreen() {
        join(true);
        KenjakuPossessionManager.tryUsePossession(alice);
        assertEquals(INVERT, mc.f_91063_.currentEffect());
        KenjakuPossessionManager.tryUsePossession(alice);
        assertNull(mc.f_91063_.currentEffect());
    }

    @Test
    void flashShutsItselfDownAfter200ClientTicks() {
        carol = host.joinClient("Carol");
        send(carol, new KenjakuScreenFlashMessage(true));
        host.tick(150);
        send(carol, new KenjakuScreenFlashMessage(true));
        host.tick(199);
        assertEquals(INVERT, mc.f_91063_.currentEffect());
        host.tick(1);
        assertNull(mc.f_91063_.currentEffect());
    }

    @Test
    void onlookerSeesPossessorAsVessel() {
        // Before a client tick the disguise uses the vessel's skin from its player info, and after
        // one tick it uses the copy. Disconnecting clears the disguise and frees the copy,
        // rejoining brings it back, and releasing Bob restores Alice's name and skin and frees the
        // copy again.
        possess();
        ResourceLocation bobCopy = copy(bob.m_20148_());
        assertEquals(List.of(b, "Carol"), tab());
        assertEquals(b, tag(a));
        assertEquals(ownSkin(bob.m_20148_()), skin(a));
        mc.tick();
        assertEquals(bobCopy, skin(a));
        mc.disconnect();
        assertFalse(KenjakuClientDisguises.isPossessing(a));
        assertNull(mc.m_91097_().m_118506_(bobCopy));
        host.joinClient("Carol");
        skin(a);
        mc.tick();
        assertEquals(bobCopy, skin(a));
        host.server.runCommand("kenjaku release " + b);
        assertEquals("Alice", tag(a));
        assertEquals(ownSkin(a), skin(a));
        assertNull(mc.m_91097_().m_118506_(bobCopy));
    }

    @Test
    void disguiseFallsBackToCachedNameAndFetchedSkin() throws Exception {
        join(false);
        UUID dave = UUID.randomUUID();
        send(carol, new KenjakuSkinSyncMessage(a, bob.m_20148_(), "Old", false));
        assertEquals(b, tag(a));
        assertEquals(List.of(b, "Carol"), tab());
        send(carol, new KenjakuSkinSyncMessage(a, dave, "", false));
        assertEquals("Alice", tag(a));
        assertEquals(List.of("Alice", b, "Carol"), tab());
        send(carol, new KenjakuSkinSyncMessage(a, dave, "Dave", false));
        send(carol, new KenjakuSkinSyncMessage(a, dave, "", false));
        assertEquals("Dave", tag(a));
        assertEquals(List.of("Dave", b, "Carol"), tab());
        assertEquals(ownSkin(a), skin(a));
        assertTrue(mc.runTasksUntil(() -> skin(a).equals(copy(dave)), 5000));
    }

    @Test
    void possessorWearsStitchRingOnAtlas() throws Exception {
        possess();
        // 24 vertices are the box's 6 faces times 4 corners; only the possessor's render has them.
        assertEquals(24, mc.renderPlayer(a).drawsWith(RING).get(0).vertexCount());
        assertTrue(mc.renderPlayer(bob.m_20148_()).drawsWith(RING).isEmpty());
        NativeImage atlas = ((DynamicTexture) mc.m_91097_().m_118506_(RING)).getPixels();
        NativeImage design = NativeImage.m_85058_(getClass().getResourceAsStream("/assets/kenjaku/textures/stitches.png"));
        assertEquals(List.of(256, 128), List.of(atlas.m_84982_(), atlas.m_85084_()));
        // Each i checks one corner of a lower cell: i/4 picks the 64-wide cell, and i%2 and i/2%2
        // pick edge 0 or 63. For example, i=5 gives x=64+63=127 and y=0, so atlas pixel 127,64
        // must equal design pixel 1,0, while pixel 127,0 in the upper half must have alpha 0.
        for (int i = 0; i < 16; i++) {
            int x = i / 4 * 64 + i % 2 * 63, y = i / 2 % 2 * 63;
            assertEquals(design.m_84985_(i % 2, i / 2 % 2), atlas.m_84985_(x, 64 + y));
            assertEquals(0, atlas.m_84985_(x, y) >>> 24);
        }
        // A five-argument sync for Alice ending in false, false removes the ring from her render.
        send(carol, new KenjakuSkinSyncMessage(a, bob.m_20148_(), b, false, false));
        assertTrue(mc.renderPlayer(a).drawsWith(RING).isEmpty());
    }

    @Test
    void mindDimensionHasWhiteFogNoCloudsNoSky() {
        carol = host.joinClient("Carol");
        ResourceLocation mind = new ResourceLocation("kenjaku", "mind");
        carol.m_8999_(host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, mind)), 0, 100, 0, 0, 0);
        mc.tick();
        DimensionSpecialEffects fx = mc.level.effects();
        assertSame(DimensionSpecialEffects.forEffects(mind), fx);
        assertInstanceOf(KenjakuMindEffects.class, fx);
        assertEquals(new Vec3(1, 1, 1), fx.m_5927_(new Vec3(0.1, 0.2, 0.3), 0.5F));
        assertTrue(Float.isNaN(fx.getCloudHeight()));
        assertEquals(DimensionSpecialEffects.SkyType.NONE, fx.skyType());
    }

    @Test
    void menuShowsIconOnlyWithKenjaku() {
        host.joinClient("Carol");
        var inventory = mc.f_91074_.m_150109_();
        MainMenuScreen screen = new MainMenuScreen(new MainMenuMenu(0, inventory), inventory, Component.m_237113_("Menu"));
        mc.setScreen(screen);
        ResourceLocation icon = new ResourceLocation("kenjaku", "textures/screens/icon.png");
        assertTrue(mc.renderScreen().blits().stream().noneMatch(b -> b.texture().equals(icon)));
        host.server.runCommand("kenjaku technique Carol");
        assertTrue(mc.renderScreen().blits().contains(
                new GuiGraphics.Blit(icon, screen.leftPos() - 154, screen.topPos() - 93, 0, 0, 67, 67, 67, 67)));
    }
}
