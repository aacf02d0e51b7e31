// Stand-in for Minecraft's NbtIo.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
	private NbtIo() {
	}

	// Written beside the file, then moved over it, so a failed write keeps the old file.
	public static void write(CompoundTag tag, Path file) throws IOException {
		Path parent = file.toAbsolutePath().getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}
		Path temp = file.resolveSibling(file.getFileName() + ".tmp");
		// Writes Java-serialized objects under gzip, not Minecraft's binary NBT layout, so these
		// files only round-trip through this stub's read.
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(Files.newOutputStream(temp)))) {
			out.writeObject(tag);
		}
		Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
	}

	public static CompoundTag read(Path file) throws IOException {
		try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
			if (in.readObject() instanceof CompoundTag tag) {
				return tag;
			}
			throw new IOException("Root tag must be a compound in " + file);
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}
}
