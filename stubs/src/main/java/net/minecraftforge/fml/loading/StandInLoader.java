// Stand-in for Forge's mod loader: constructs each @Mod class found beside a META-INF/mods.toml, registers its event subscribers and posts the loading events.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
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
		modBus = new EventBus();
		Minecraft.m_91087_();
		try {
			ClassLoader loader = ClassLoader.getSystemClassLoader();
			Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
			while (tomls.hasMoreElements()) {
				for (Class<?> type : modClasses(tomls.nextElement(), loader)) {
					Mod mod = type.getAnnotation(Mod.class);
					if (mod != null) {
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
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ReflectiveOperationException | URISyntaxException e) {
			throw new IllegalStateException("Mod loading failed", e);
		}
		modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
		modBus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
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

	private static List<Class<?>> modClasses(URL toml, ClassLoader loader) throws IOException, URISyntaxException, ClassNotFoundException {
		List<String> files = new ArrayList<>();
		if ("jar".equals(toml.getProtocol())) {
			try (JarFile jar = new JarFile(((JarURLConnection) toml.openConnection()).getJarFileURL().getFile())) {
				jar.stream().map(JarEntry::getName).forEach(files::add);
			}
		} else {
			Path root = Paths.get(toml.toURI()).getParent().getParent();
			try (Stream<Path> walk = Files.walk(root)) {
				walk.filter(Files::isRegularFile).forEach(file -> files.add(root.relativize(file).toString().replace('\\', '/')));
			}
		}
		List<String> skipped = new ArrayList<>();
		for (String file : files) {
			if (!file.contains("/") && file.endsWith(".mixins.json")) {
				try (InputStream in = loader.getResourceAsStream(file)) {
					JsonObject config = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject();
					skipped.add(config.get("package").getAsString().replace('.', '/') + "/");
				}
			}
		}
		List<Class<?>> classes = new ArrayList<>();
		for (String file : files) {
			if (file.endsWith(".class") && !file.contains("$") && skipped.stream().noneMatch(file::startsWith)) {
				classes.add(Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, loader));
			}
		}
		return classes;
	}
}
