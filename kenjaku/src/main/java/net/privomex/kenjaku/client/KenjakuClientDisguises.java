package net.privomex.kenjaku.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.privomex.kenjaku.mixin.HttpTextureAccessor;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side registry of active possessions — possessor → victim UUID —
 * plus the victim's name and skin lookup used to disguise the possessor.
 * <p>
 * Skin lookup flow:
 * <ol>
 *     <li>If the victim is on the tablist, use vanilla's
 *         {@link PlayerInfo#m_105337_}.</li>
 *     <li>Otherwise fall back to a previously cached skin, or kick off a
 *         one-shot async fetch via {@link
 *         com.mojang.authlib.minecraft.MinecraftSessionService#fillProfileProperties}
 *         and return null until it loads.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "kenjaku", value = Dist.CLIENT)
public final class KenjakuClientDisguises {

    /**
     * Keyed by possessor, while the other three maps are keyed by victim and are cleaned up
     * through this map.
     */
    private static final Map<UUID, UUID> VICTIM_BY_POSSESSOR = new ConcurrentHashMap<>();
    private static final Map<UUID, ResourceLocation> BASE_SKIN = new ConcurrentHashMap<>();
    private static final Map<UUID, ResourceLocation> DISGUISE_SKIN = new ConcurrentHashMap<>();
    private static final Map<UUID, String> BASE_NAME = new ConcurrentHashMap<>();

    private KenjakuClientDisguises() {}

    /**
     * Possessors rendered without the stitch overlay.
     */
    private static final Set<UUID> STITCHLESS = ConcurrentHashMap.newKeySet();

    /**
     * Defaults to showing the stitch overlay.
     */
    public static void set(final UUID possessorId, final UUID victimId, final String vesselName) {
        set(possessorId, victimId, vesselName, true);
    }

    public static void set(final UUID possessorId, final UUID victimId, final String vesselName,
            final boolean stitches) {
        VICTIM_BY_POSSESSOR.put(possessorId, victimId);
        if (stitches) {
            STITCHLESS.remove(possessorId);
        } else {
            STITCHLESS.add(possessorId);
        }
        // Prime the name cache with the given vessel name; it is the fallback
        // when the victim isn't on the tablist.
        if (vesselName != null && !vesselName.isEmpty()) {
            // A null or empty name leaves any earlier cached name in place.
            BASE_NAME.put(victimId, vesselName);
        }
    }

    /** Whether {@code possessorId} is possessing and wears the stitch overlay. */
    public static boolean hasStitches(final UUID possessorId) {
        return isPossessing(possessorId) && !STITCHLESS.contains(possessorId);
    }

    /**
     * Drops every victim-keyed cache as well, so a later possession of the same victim re-resolves
     * its name and skin and may fetch again.
     */
    public static void clear(final UUID possessorId) {
        final UUID victimId = VICTIM_BY_POSSESSOR.remove(possessorId);
        STITCHLESS.remove(possessorId);
        if (victimId != null) {
            BASE_SKIN.remove(victimId);
            BASE_NAME.remove(victimId);
            FETCHING.remove(victimId);
            final ResourceLocation disguise = DISGUISE_SKIN.remove(victimId);
            if (disguise != null) {
                // Release the per-victim disguise texture so it does not stay registered after the
                // disguise ends.
                Minecraft.m_91087_().m_91097_().m_118513_(disguise);
            }
        }
    }

    /** Drop every disguise + releases the per-victim cached DynamicTextures. */
    public static void clearAll() {
        VICTIM_BY_POSSESSOR.clear();
        STITCHLESS.clear();
        BASE_SKIN.clear();
        BASE_NAME.clear();
        FETCHING.clear();
        final TextureManager textureManager = Minecraft.m_91087_().m_91097_();
        // Release the textures before the map is emptied, since this map is the only record of
        // their locations.
        for (final ResourceLocation disguise : DISGUISE_SKIN.values()) {
            textureManager.m_118513_(disguise);
        }
        DISGUISE_SKIN.clear();
    }

    @SubscribeEvent
    public static void onLoggingOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        // Possessions from the old server must not carry over into the next one.
        clearAll();
    }

    /**
     * Swap the disguised possessor's nametag to the victim's name. If no
     * name is known for the victim, the original nametag text is kept.
     */
    @SubscribeEvent
    public static void onRenderNameTag(final RenderNameTagEvent event) {
        // Only player nametags are swapped; all other entities keep theirs.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (!isPossessing(player.m_20148_())) {
            return;
        }
        final String name = nameFor(player.m_20148_());
        if (name != null) {
            event.setContent(Component.m_237113_(name));
        }
    }

    public static boolean isPossessing(final UUID possessorId) {
        return VICTIM_BY_POSSESSOR.containsKey(possessorId);
    }

    public static boolean isPossessedVessel(final UUID playerId) {
        // containsValue scans every possession, so cost grows with the number of active
        // possessors.
        return VICTIM_BY_POSSESSOR.containsValue(playerId);
    }

    /**
     * The disguised name for a possessor's vessel, or {@code null} if not disguised
     * or no name is known.
     */
    public static String nameFor(final UUID possessorId) {
        final UUID victimId = VICTIM_BY_POSSESSOR.get(possessorId);
        if (victimId == null) return null;
        // A live tablist read sees renames; refresh the cache so later lookups
        // without the tablist entry still show the current name.
        if (Minecraft.m_91087_().m_91403_() != null) {
            final PlayerInfo victimInfo = Minecraft.m_91087_().m_91403_().m_104949_(victimId);
            if (victimInfo != null) {
                final String name = victimInfo.m_105312_().getName();
                if (name != null && !name.isEmpty()) {
                    BASE_NAME.put(victimId, name);
                    return name;
                }
            }
        }
        // Live tablist didn't know the victim — fall back to the cached name.
        return BASE_NAME.get(victimId);
    }

    /**
     * Look up the disguised skin for {@code possessorId}'s vessel. Built
     * lazily from the victim's base skin; returns the base skin while the
     * disguise can't be built yet, and null while no base skin is known.
     */
    public static ResourceLocation skinFor(final UUID possessorId) {
        final UUID victimId = VICTIM_BY_POSSESSOR.get(possessorId);
        if (victimId == null) {
            return null;
        }
        // The built disguise is reused for every later call until the possession is cleared.
        final ResourceLocation cached = DISGUISE_SKIN.get(victimId);
        if (cached != null) {
            return cached;
        }
        final ResourceLocation base = resolveBaseSkin(victimId);
        if (base == null) {
            return null;
        }
        final ResourceLocation built = buildDisguiseSkin(victimId, base);
        // While the disguise can't be built, such as off the render thread or before upload, the
        // plain base skin is shown and the build is retried on the next call.
        return built != null ? built : base;
    }

    /**
     * Grab the victim's loaded skin from vanilla when live, else fall back
     * to the cached value or an async profile fetch on a miss.
     */
    private static ResourceLocation resolveBaseSkin(final UUID victimId) {
        if (Minecraft.m_91087_().m_91403_() != null) {
            final PlayerInfo info = Minecraft.m_91087_().m_91403_().m_104949_(victimId);
            if (info != null) {
                final ResourceLocation live = info.m_105337_();
                // The live skin overwrites the cache, so later lookups still find it after the
                // victim leaves the tablist.
                BASE_SKIN.put(victimId, live);
                return live;
            }
        }
        final ResourceLocation cached = BASE_SKIN.get(victimId);
        if (cached != null) {
            return cached;
        }
        // Off-tablist: kick off an async fetch. FETCHING dedupes requests so
        // repeated lookups for the same victim reuse the in-flight one.
        fetchOfflineSkin(victimId);
        return null;
    }

    private static final Set<UUID> FETCHING = ConcurrentHashMap.newKeySet();

    private static void fetchOfflineSkin(final UUID victimId) {
        // add returns false while a fetch for this victim is already running.
        if (!FETCHING.add(victimId)) {
            return;
        }
        final Minecraft mc = Minecraft.m_91087_();
        // The profile lookup blocks, so it runs on the background executor; skin registration is
        // handed back to the client thread through mc.execute.
        Util.m_183991_().execute(() -> {
            try {
                final GameProfile profile = mc.m_91108_()
                        .fillProfileProperties(new GameProfile(victimId, null), true);
                mc.execute(() -> mc.m_91109_().m_118817_(
                        profile,
                        (type, location, texture) -> {
                            if (type == MinecraftProfileTexture.Type.SKIN) {
                                BASE_SKIN.put(victimId, location);
                                // Only a SKIN callback clears the flag; a profile without one
                                // keeps the victim marked as fetching until clear or logout.
                                FETCHING.remove(victimId);
                            }
                        },
                        true));
            } catch (final Exception ignored) {
                // A failed lookup clears the flag so the next skinFor call can retry.
                FETCHING.remove(victimId);
            }
        });
    }

    /**
     * Copy an uploaded HttpTexture's pixels into a DynamicTexture stored under a
     * victim-scoped ResourceLocation. Pixels are read back via {@code bind()} +
     * {@code downloadTexture}, so this only works on the render thread; elsewhere
     * it returns null.
     */
    private static ResourceLocation buildDisguiseSkin(final UUID victimId, final ResourceLocation base) {
        if (!RenderSystem.isOnRenderThread()) {
            return null;
        }
        final TextureManager textureManager = Minecraft.m_91087_().m_91097_();
        final AbstractTexture abstractTexture = textureManager.m_118506_(base);
        if (abstractTexture == null) {
            return null;
        }
        // Only downloaded skins are copied; any other texture leaves the caller on the base skin.
        if (!(abstractTexture instanceof HttpTexture httpTexture)) {
            return null;
        }
        // Wait until the skin has actually been uploaded to the GL texture
        // before reading it back.
        if (!((HttpTextureAccessor) httpTexture).kenjaku$isUploaded()) {
            return null;
        }
        // The copy is sized for a 64x64 skin layout.
        final NativeImage imagecopy = new NativeImage(64, 64, false);
        try {
            // Bind the texture before reading its pixels back; throws if the
            // texture isn't ready.
            abstractTexture.m_117966_();
            // Reads mip level 0 into the copy.
            imagecopy.m_85045_(0, false);
        } catch (final RuntimeException ignored) {
            imagecopy.close();
            return null;
        }
        // Give up unless the face pixel at (8, 8) is fully opaque.
        if (imagecopy.m_84985_(8, 8) >>> 24 != 255) {
            imagecopy.close();
            return null;
        }
        final ResourceLocation location = new ResourceLocation("kenjaku",
                "disguise/" + victimId.toString().replace("-", ""));
        // The DynamicTexture now holds imagecopy, so it is not closed here.
        textureManager.m_118495_(location, new DynamicTexture(imagecopy));
        DISGUISE_SKIN.put(victimId, location);
        return location;
    }

}
