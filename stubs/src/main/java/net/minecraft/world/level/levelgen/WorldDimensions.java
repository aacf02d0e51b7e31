// Stand-in for Minecraft's WorldDimensions: loads every data/<ns>/dimension/<name>.json on the classpath.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class WorldDimensions {
	private static final Pattern DIMENSION_FILE = Pattern.compile("data/([^/]+)/dimension/(.+)\\.json");

	private WorldDimensions() {
	}

	public record Stem(ResourceLocation dimensionType, ChunkGenerator generator) {
	}

	// Each generator is decoded through the codec registered under its type in BuiltInRegistries.f_256914_, so the
	// mods' codecs must be registered first. Where two classpath entries hold the same file, the first one wins.
	public static Map<ResourceLocation, Stem> load() {
		Map<ResourceLocation, Stem> dimensions = new TreeMap<>();
		for (Path entry : classPathEntries()) {
			try {
				if (Files.isDirectory(entry)) {
					loadFromDirectory(entry, dimensions);
				} else if (Files.isRegularFile(entry)) {
					loadFromJar(entry, dimensions);
				}
			} catch (IOException e) {
				throw new UncheckedIOException("Can't read " + entry, e);
			}
		}
		return dimensions;
	}

	// The java.class.path entries, and the jars named by a jar's manifest Class-Path (as in a manifest-only jar).
	private static Set<Path> classPathEntries() {
		Set<Path> entries = new LinkedHashSet<>();
		Deque<Path> pending = new ArrayDeque<>();
		for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
			if (!entry.isEmpty()) {
				pending.add(Path.of(entry).toAbsolutePath().normalize());
			}
		}
		while (!pending.isEmpty()) {
			Path entry = pending.poll();
			if (entries.add(entry) && Files.isRegularFile(entry)) {
				pending.addAll(manifestClassPath(entry));
			}
		}
		return entries;
	}

	private static List<Path> manifestClassPath(Path jar) {
		try (JarFile file = new JarFile(jar.toFile())) {
			Manifest manifest = file.getManifest();
			String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
			if (classPath == null || classPath.isBlank()) {
				return List.of();
			}
			URI base = jar.getParent().toUri();
			return Stream.of(classPath.trim().split("\\s+"))
					.map(url -> Path.of(base.resolve(url)).normalize())
					.toList();
		} catch (IOException | IllegalArgumentException e) {
			// Not a readable jar, or a Class-Path entry that isn't a file URL: nothing more to scan.
			return List.of();
		}
	}

	private static void loadFromDirectory(Path root, Map<ResourceLocation, Stem> dimensions) throws IOException {
		Path data = root.resolve("data");
		if (!Files.isDirectory(data)) {
			return;
		}
		List<Path> files;
		try (Stream<Path> walk = Files.walk(data)) {
			files = walk.filter(Files::isRegularFile).sorted().toList();
		}
		for (Path file : files) {
			String name = root.relativize(file).toString().replace(File.separatorChar, '/');
			Matcher matcher = DIMENSION_FILE.matcher(name);
			if (matcher.matches()) {
				add(matcher, file.toString(), Files.readString(file, StandardCharsets.UTF_8), dimensions);
			}
		}
	}

	private static void loadFromJar(Path jar, Map<ResourceLocation, Stem> dimensions) throws IOException {
		try (JarFile file = new JarFile(jar.toFile())) {
			Enumeration<JarEntry> jarEntries = file.entries();
			while (jarEntries.hasMoreElements()) {
				JarEntry jarEntry = jarEntries.nextElement();
				Matcher matcher = DIMENSION_FILE.matcher(jarEntry.getName());
				if (!jarEntry.isDirectory() && matcher.matches()) {
					try (InputStream in = file.getInputStream(jarEntry)) {
						String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
						add(matcher, jar + "!/" + jarEntry.getName(), json, dimensions);
					}
				}
			}
		}
	}

	private static void add(Matcher matcher, String source, String json, Map<ResourceLocation, Stem> dimensions) {
		ResourceLocation id = new ResourceLocation(matcher.group(1), matcher.group(2));
		if (!dimensions.containsKey(id)) {
			dimensions.put(id, decode(source, json));
		}
	}

	private static Stem decode(String source, String text) {
		JsonObject json = JsonParser.parseString(text).getAsJsonObject();
		ResourceLocation dimensionType = ResourceLocation.parse(member(json, "type", source).getAsString());
		JsonObject generator = member(json, "generator", source).getAsJsonObject();
		ResourceLocation generatorType = ResourceLocation.parse(member(generator, "type", source).getAsString());
		Codec<? extends ChunkGenerator> codec = BuiltInRegistries.f_256914_.get(generatorType);
		if (codec == null) {
			throw new IllegalStateException("Unknown chunk generator type " + generatorType + " in " + source);
		}
		return new Stem(dimensionType, codec.decode(generator));
	}

	private static JsonElement member(JsonObject json, String name, String source) {
		JsonElement value = json.get(name);
		if (value == null) {
			throw new IllegalStateException("No \"" + name + "\" in " + source);
		}
		return value;
	}
}
