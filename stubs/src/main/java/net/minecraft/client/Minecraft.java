// Stand-in for Minecraft's Minecraft.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.YggdrasilMinecraftSessionService;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public class Minecraft {
	public static final int GUI_WIDTH = 427;
	public static final int GUI_HEIGHT = 240;
	private static final int FULL_BRIGHT = 15728880;
	private static Minecraft instance;

	public LocalPlayer f_91074_;
	public ClientLevel level;
	public AbstractContainerScreen<?> screen;
	public final GameRenderer f_91063_ = new GameRenderer();

	private final Thread thread;
	private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
	private final ResourceManager resourceManager = new ClasspathResourceManager();
	private final TextureManager textureManager = new TextureManager(resourceManager);
	private final MinecraftSessionService sessionService = new YggdrasilMinecraftSessionService();
	private final SkinManager skinManager = new SkinManager(textureManager, sessionService);
	private final PlayerTabOverlay tabList = new PlayerTabOverlay(this);
	private final Map<String, PlayerRenderer> playerRenderers = new LinkedHashMap<>();
	private final List<KeyMapping> keyMappings = new CopyOnWriteArrayList<>();
	private ClientPacketListener connection;
	private MinecraftServer server;

	private Minecraft() {
		thread = Thread.currentThread();
		RenderSystem.initRenderThread();
		playerRenderers.put("default", new PlayerRenderer(false));
		playerRenderers.put("slim", new PlayerRenderer(true));
	}

	public static synchronized Minecraft m_91087_() {
		// Created lazily on the first call here, and the calling thread becomes the render thread;
		// Minecraft sets its instance once in its own constructor.
		if (instance == null) {
			instance = new Minecraft();
		}
		return instance;
	}

	public TextureManager m_91097_() {
		return textureManager;
	}

	public ResourceManager m_91098_() {
		return resourceManager;
	}

	public ClientPacketListener m_91403_() {
		return connection;
	}

	public MinecraftSessionService m_91108_() {
		return sessionService;
	}

	public SkinManager m_91109_() {
		return skinManager;
	}

	public boolean isSameThread() {
		return Thread.currentThread() == thread;
	}

	public void execute(Runnable task) {
		if (isSameThread()) {
			task.run();
		} else {
			pendingTasks.add(task);
		}
	}

	public void runAllTasks() {
		RenderSystem.assertOnRenderThread();
		Runnable task;
		while ((task = pendingTasks.poll()) != null) {
			task.run();
		}
		RenderSystem.replayQueue();
	}

	public boolean runTasksUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			runAllTasks();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() >= deadline) {
				return false;
			}
			Thread.sleep(2);
		}
	}

	public void postClientSetup(IEventBus modBus) {
		modBus.post(new RegisterKeyMappingsEvent(keyMappings));
		modBus.post(new EntityRenderersEvent.AddLayers(new LinkedHashMap<>(playerRenderers)));
		modBus.post(new RegisterDimensionSpecialEffectsEvent());
	}

	public ServerPlayer joinServer(MinecraftServer server, String name) {
		if (connection != null) {
			throw new IllegalStateException("Already connected; disconnect first");
		}
		UUID id = UUIDUtil.createOfflinePlayerUUID(name);
		ClientPacketListener listener = new ClientPacketListener(this);
		this.server = server;
		connection = listener;
		level = new ClientLevel(Level.f_46428_, ClientLevel.effectsFor(Level.f_46428_));
		f_91074_ = new LocalPlayer(level, new GameProfile(id, name), listener);
		level.addPlayer(f_91074_);
		ServerPlayer player = server.m_6846_().placeNewPlayer(name, listener);
		followDimension();
		return player;
	}

	public void disconnect() {
		if (connection == null) {
			return;
		}
		MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
		ServerGamePacketListenerImpl serverSide = connection.serverSide;
		if (serverSide != null && serverSide.f_9743_ != null) {
			server.m_6846_().remove(serverSide.f_9743_);
			serverSide.clientSide = null;
		}
		f_91074_ = null;
		level = null;
		screen = null;
		connection = null;
		server = null;
	}

	public void tick() {
		runAllTasks();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		followDimension();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}

	private void followDimension() {
		if (connection == null || connection.serverSide == null || connection.serverSide.f_9743_ == null || level == null) {
			return;
		}
		ResourceKey<Level> dimension = connection.serverSide.f_9743_.m_9236_().m_46472_();
		if (!dimension.equals(level.m_46472_())) {
			level = new ClientLevel(dimension, ClientLevel.effectsFor(dimension));
			if (f_91074_ != null) {
				f_91074_.setLevel(level);
				level.addPlayer(f_91074_);
			}
		}
	}

	public MultiBufferSource.BufferSource renderPlayer(UUID id) {
		AbstractClientPlayer player = clientPlayer(id);
		PlayerRenderer renderer = playerRenderers.getOrDefault(player.getModelName(), playerRenderers.get("default"));
		MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
		renderer.render(player, new PoseStack(), buffers, FULL_BRIGHT);
		return buffers;
	}

	public AbstractClientPlayer clientPlayer(UUID id) {
		if (connection == null || level == null) {
			throw new IllegalStateException("Not connected");
		}
		if (f_91074_ != null && f_91074_.m_20148_().equals(id)) {
			return f_91074_;
		}
		PlayerInfo info = connection.m_104949_(id);
		AbstractClientPlayer player = level.getPlayer(id);
		if (info == null) {
			if (player == null) {
				throw new IllegalArgumentException("No player " + id + " on this client");
			}
			return player;
		}
		if (player == null || player.m_36316_() != info.m_105312_()) {
			player = new RemotePlayer(level, info.m_105312_());
			level.addPlayer(player);
		}
		return player;
	}

	public void setScreen(AbstractContainerScreen<?> screen) {
		this.screen = screen;
		if (screen != null) {
			// Initialised at a fixed 427 by 240 here; Minecraft uses the window's scaled size and
			// also calls removed() on the previous screen first.
			screen.init(GUI_WIDTH, GUI_HEIGHT);
		}
	}

	public GuiGraphics renderScreen() {
		GuiGraphics graphics = new GuiGraphics();
		if (screen != null) {
			screen.render(graphics);
		}
		return graphics;
	}

	public PlayerTabOverlay tabList() {
		return tabList;
	}

	public Map<String, PlayerRenderer> playerRenderers() {
		return Collections.unmodifiableMap(playerRenderers);
	}

	public List<KeyMapping> keyMappings() {
		return Collections.unmodifiableList(keyMappings);
	}
}
