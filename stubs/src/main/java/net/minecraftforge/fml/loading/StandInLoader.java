// Stand-in for Forge's mod loader.
package net.minecraftforge.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInLoader {
	private static IEventBus modBus;

	private StandInLoader() {
	}

	public static synchronized IEventBus loadMods() {
		if (modBus != null) {
			return modBus;
		}
		// One bus is shared by every mod here, where Forge gives each mod its own mod event bus.
		modBus = new EventBus();
		Minecraft.m_91087_();
		try {
			for (Map<String, URL> files : rootsHolding("META-INF/mods.toml")) {
				for (Class<?> type : modClasses(files)) {
					if (type.isAnnotationPresent(Mod.class)) {
						FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
						type.getConstructor().newInstance();
						FMLJavaModLoadingContext.setCurrent(null);
					}
					Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
					if (subscriber != null && Arrays.asList(subscriber.value()).contains(DistExecutor.currentDist)) {
						(subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Mod loading failed", e);
		}
		// RegisterEvent is posted for only these three registries, where Forge posts one for each
		// registry.
		modBus.post(new RegisterEvent(ForgeRegistries.ITEMS.getRegistryKey(), ForgeRegistries.ITEMS::register));
		modBus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS.getRegistryKey(), ForgeRegistries.SOUND_EVENTS::register));
		modBus.post(new RegisterEvent(Registries.f_256783_, (id, codec) -> Registry.m_122965_(BuiltInRegistries.f_256914_, id, codec)));
		BuiltInRegistries.f_256914_.freeze();
		FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
		modBus.post(setup);
		setup.runEnqueuedWork();
		if (DistExecutor.currentDist == Dist.CLIENT) {
			Minecraft.m_91087_().postClientSetup(modBus);
		}
		return modBus;
	}

	public static MinecraftServer startServer(Path worldFolder) {
		loadMods();
		MinecraftServer server = new MinecraftServer(worldFolder);
		server.start();
		return server;
	}

	private static List<Class<?>> modClasses(Map<String, URL> files) throws ClassNotFoundException {
		List<String> skipped = new ArrayList<>();
		files.forEach((name, url) -> {
			if (!name.contains("/") && name.endsWith(".mixins.json")) {
				skipped.add(readJson(url).get("package").getAsString().replace('.', '/') + "/");
			}
		});
		List<Class<?>> classes = new ArrayList<>();
		for (String name : files.keySet()) {
			// Classes whose names contain $ are skipped, so a nested class with
			// @Mod.EventBusSubscriber is never registered, whereas Forge's scan also finds nested
			// subscriber classes.
			if (name.endsWith(".class") && !name.contains("$") && skipped.stream().noneMatch(name::startsWith)) {
				classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ClassLoader.getSystemClassLoader()));
			}
		}
		return classes;
	}

	// For each class path root (directory or jar) holding the resource: its files by their path from the root.
	public static List<Map<String, URL>> rootsHolding(String resource) {
		List<Map<String, URL>> roots = new ArrayList<>();
		try {
			for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(resource))) {
				String root = url.toString().substring(0, url.toString().length() - resource.length());
				Map<String, URL> files = new LinkedHashMap<>();
				if (url.openConnection() instanceof JarURLConnection jar) {
					for (JarEntry entry : Collections.list(jar.getJarFile().entries())) {
						if (!entry.isDirectory()) {
							files.put(entry.getName(), new URL(root + entry.getName()));
						}
					}
				} else {
					Path dir = Path.of(URI.create(root));
					try (Stream<Path> walk = Files.walk(dir)) {
						for (Path file : walk.filter(Files::isRegularFile).toList()) {
							files.put(dir.relativize(file).toString().replace(File.separatorChar, '/'), file.toUri().toURL());
						}
					}
				}
				roots.add(files);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return roots;
	}

	public static URL resource(String path) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return (loader != null ? loader : StandInLoader.class.getClassLoader()).getResource(path);
	}

	public static JsonObject readJson(URL url) {
		try (InputStream in = url.openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException("Can't read " + url, e);
		}
	}
}
