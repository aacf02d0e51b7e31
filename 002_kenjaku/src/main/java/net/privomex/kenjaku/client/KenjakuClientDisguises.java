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
 * Maps "possessor → victim" for players who are currently possessing someone.
 *
 * Data arrives via KenjakuSkinSyncMessage.
 */
@Mod.EventBusSubscriber(modid = "kenjaku", value = Dist.CLIENT)
public final class KenjakuClientDisguises {

    private KenjakuClientDisguises() {}

    private static final Map<UUID, UUID> VICTIM_BY_POSSESSOR = new ConcurrentHashMap<>();

    /** Victim's own skin, captured while we still see their real PlayerInfo. */
    private static final Map<UUID, ResourceLocation> BASE_SKIN  = new ConcurrentHashMap<>();

    /**
     * Copy of the victim's decoded base skin, bound to a registered DynamicTexture.
     * Built lazily once the victim's base skin has actually decoded.
     */
    private static final Map<UUID, ResourceLocation> AUTO_DISGUISE = new ConcurrentHashMap<>();

    /** Victim-UUID → vessel name (body name, used when PlayerInfo is gone). */
    private static final Map<UUID, String> BASE_NAME = new ConcurrentHashMap<>();

    // ── Public API (called from KenjakuSkinSyncMessage.handler) ───────────────

    public static void set(UUID possessorId, UUID victimId, String vesselName) {
        // A possessor that is already mapped is overwritten, so each possessor points to at most
        // one victim.
        VICTIM_BY_POSSESSOR.put(possessorId, victimId);
        // An empty name means unknown, since the encoder writes "" for null. Skipping it keeps any
        // name cached earlier.
        if (vesselName != null && !vesselName.isEmpty()) {
            BASE_NAME.put(victimId, vesselName);
        }
    }

    public static void clear(UUID possessorId) {
        // Dropping the per-victim caches makes a later possession of the same victim rebuild its
        // skin and name from fresh data.
        UUID victimId = VICTIM_BY_POSSESSOR.remove(possessorId);
        if (victimId != null) {
            BASE_SKIN.remove(victimId);
            BASE_NAME.remove(victimId);
            FETCHING.remove(victimId);
            var stale = AUTO_DISGUISE.remove(victimId);
            // Only the disguise copy is passed back to the TextureManager. The base skin location
            // comes from the victim's own profile and is left alone.
            if (stale != null) Minecraft.m_91087_().m_91097_().m_118513_(stale);
        }
    }

    /** Clears all disguise state — called when disconnecting from a world. */
    public static void clearAll() {
        VICTIM_BY_POSSESSOR.clear();
        BASE_SKIN.clear();
        BASE_NAME.clear();
        FETCHING.clear();
        var tm = Minecraft.m_91087_().m_91097_();
        for (var id : AUTO_DISGUISE.values()) tm.m_118513_(id);
        AUTO_DISGUISE.clear();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // This runs on logout so mappings and textures from one server never carry into the next.
        clearAll();
    }

    /**
     * Replaces the overhead name of a possessing player with the vessel's name.
     */
    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!isPossessing(player.m_20148_())) return;
        String name = nameFor(player.m_20148_());
        if (name != null) event.setContent(Component.m_237113_(name));
    }

    public static boolean isPossessing(UUID possessorId) {
        return VICTIM_BY_POSSESSOR.containsKey(possessorId);
    }

    /** True if the given player is the body of a player who is currently possessing someone. */
    public static boolean isPossessedVessel(UUID playerId) {
        // containsValue scans every mapping, so the cost grows with the number of possessors.
        return VICTIM_BY_POSSESSOR.containsValue(playerId);
    }

    /**
     * The overhead name to show for the possessor, or {@code null} when not possessing
     * and no vessel name is known.
     */
    public static String nameFor(UUID possessorId) {
        UUID victimId = VICTIM_BY_POSSESSOR.get(possessorId);
        if (victimId == null) return null;

        // Prefer the live tab-list name; fall back to the vessel name cached
        // when the possession was synced.
        if (Minecraft.m_91087_().m_91403_() != null) {
            PlayerInfo info = Minecraft.m_91087_().m_91403_().m_104949_(victimId);
            if (info != null) {
                String name = info.m_105312_().getName();
                if (name != null && !name.isEmpty()) {
                    // Refreshing the cache lets the name survive after the victim drops out of the
                    // tab list.
                    BASE_NAME.put(victimId, name); // keep cache fresh
                    return name;
                }
            }
        }
        return BASE_NAME.get(victimId);
    }

    /**
     * Returns the skin to render for the possessor, or null when not possessing
     * or when the victim's skin hasn't loaded yet. Falls back to the victim's base
     * skin while the disguise texture can't be built.
     */
    public static ResourceLocation skinFor(UUID possessorId) {
        // The order is finished copy, then base skin, then an attempt to build the copy. Null
        // means no skin is known for the victim yet.
        UUID victimId = VICTIM_BY_POSSESSOR.get(possessorId);
        if (victimId == null) return null;
        ResourceLocation disguise = AUTO_DISGUISE.get(victimId);
        if (disguise != null) return disguise;
        ResourceLocation base = resolveBaseSkin(victimId);
        if (base == null) return null;
        ResourceLocation built = buildAutoDisguise(victimId, base);
        return built != null ? built : base;
    }

    /**
     * Victim's skin from their PlayerInfo, else the cached one; starts an offline
     * profile fetch when neither is available.
     */
    private static ResourceLocation resolveBaseSkin(UUID victimId) {
        if (Minecraft.m_91087_().m_91403_() != null) {
            PlayerInfo info = Minecraft.m_91087_().m_91403_().m_104949_(victimId);
            if (info != null) {
                ResourceLocation skin = info.m_105337_();
                // This is cached on every call so the skin is still available once the victim's
                // PlayerInfo is gone.
                BASE_SKIN.put(victimId, skin);
                return skin;
            }
        }
        ResourceLocation cached = BASE_SKIN.get(victimId);
        if (cached != null) return cached;
        fetchOfflineSkin(victimId);
        return null;
    }

    /** Victims whose profile skin is currently being fetched. */
    private static final Set<UUID> FETCHING = ConcurrentHashMap.newKeySet();

    private static void fetchOfflineSkin(UUID victimId) {
        // add returns false while a fetch is in flight, so repeated calls start only one. The
        // entry is removed only when a skin arrives or the lookup throws.
        if (!FETCHING.add(victimId)) return;
        Minecraft mc = Minecraft.m_91087_();
        Util.m_183991_().execute(() -> {
            try {
                // Only the UUID is known. The true flag asks authlib for signed properties.
                GameProfile profile = mc.m_91108_().fillProfileProperties(new GameProfile(victimId, null), true);
                // Skin registration goes back through mc.execute instead of running inside the
                // executor task.
                mc.execute(() -> mc.m_91109_().m_118817_(profile, (type, location, texture) -> {
                    if (type == MinecraftProfileTexture.Type.SKIN) {
                        // The callback can report other texture types. Only SKIN is stored and
                        // ends the fetch.
                        BASE_SKIN.put(victimId, location);
                        FETCHING.remove(victimId);
                    }
                }, true));
            } catch (Exception e) {
                // Clearing the flag on failure lets the next call retry.
                FETCHING.remove(victimId);
            }
        });
    }

    /**
     * Copies the victim's decoded skin into a registered DynamicTexture, or returns
     * null if the skin isn't ready yet.
     */
    private static ResourceLocation buildAutoDisguise(UUID victimId, ResourceLocation base) {
        // Off the render thread this returns null, so callers use the base skin.
        if (!RenderSystem.isOnRenderThread()) return null;
        TextureManager tm = Minecraft.m_91087_().m_91097_();
        AbstractTexture victimTex = tm.m_118506_(base);
        if (victimTex == null) return null;
        // Only an HttpTexture exposes the uploaded flag. Other textures are never copied, so the
        // base skin stays in use.
        if (!(victimTex instanceof HttpTexture victimHttp)) return null;
        if (!((HttpTextureAccessor) victimHttp).kenjaku$isUploaded()) return null;
        NativeImage victimImage = new NativeImage(64, 64, false);
        try {
            victimTex.m_117966_();
            victimImage.m_85045_(0, false);
        } catch (RuntimeException notReady) { // still loading — retry
            // The native image is closed on every early return so its buffer is not left
            // allocated.
            victimImage.close();
            return null;
        }
        // A transparent face pixel means the skin hasn't decoded yet.
        if ((victimImage.m_84985_(8, 8) >>> 24) != 255) {
            victimImage.close();
            return null;
        }
        // Dashes are stripped, leaving 32 lowercase hex characters, e.g. "disguise/" followed by
        // those 32. There is one location per victim.
        var loc = new ResourceLocation("kenjaku", "disguise/" + victimId.toString().replace("-", ""));
        // victimImage is not closed on this path; it is handed to the DynamicTexture.
        tm.m_118495_(loc, new DynamicTexture(victimImage));
        // Cached so later calls return the copy without reading the texture again.
        AUTO_DISGUISE.put(victimId, loc);
        return loc;
    }
}
