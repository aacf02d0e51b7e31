// Stand-in for Minecraft's NbtIo: writes a CompoundTag to a gzipped binary file and reads it back.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
	private NbtIo() {
	}

	// Written to a sibling file first, then moved over the target, so a failed write keeps the old file.
	public static void write(CompoundTag tag, Path file) throws IOException {
		Path parent = file.toAbsolutePath().getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}
		Path temp = file.resolveSibling(file.getFileName() + ".tmp");
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(temp))))) {
			out.writeByte(tag.getId());
			writePayload(tag, out);
		}
		Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
	}

	public static CompoundTag read(Path file) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
			byte type = in.readByte();
			if (type != Tag.TAG_COMPOUND) {
				throw new IOException("Root tag must be a compound, found type " + type + " in " + file);
			}
			return (CompoundTag) readPayload(type, in);
		}
	}

	private static void writePayload(Tag tag, DataOutput out) throws IOException {
		if (tag instanceof ByteTag number) {
			out.writeByte(number.getAsByte());
		} else if (tag instanceof IntTag number) {
			out.writeInt(number.getAsInt());
		} else if (tag instanceof LongTag number) {
			out.writeLong(number.getAsLong());
		} else if (tag instanceof FloatTag number) {
			out.writeFloat(number.getAsFloat());
		} else if (tag instanceof DoubleTag number) {
			out.writeDouble(number.getAsDouble());
		} else if (tag instanceof StringTag string) {
			writeString(string.getAsString(), out);
		} else if (tag instanceof IntArrayTag array) {
			out.writeInt(array.getAsIntArray().length);
			for (int value : array.getAsIntArray()) {
				out.writeInt(value);
			}
		} else if (tag instanceof ListTag list) {
			out.writeByte(list.getElementType());
			out.writeInt(list.size());
			for (Tag element : list) {
				writePayload(element, out);
			}
		} else if (tag instanceof CompoundTag compound) {
			for (String key : compound.m_128431_()) {
				Tag value = compound.get(key);
				out.writeByte(value.getId());
				writeString(key, out);
				writePayload(value, out);
			}
			out.writeByte(Tag.TAG_END);
		} else {
			throw new IOException("Cannot write tag " + tag.getClass().getName());
		}
	}

	private static Tag readPayload(byte type, DataInput in) throws IOException {
		switch (type) {
			case Tag.TAG_BYTE:
				return ByteTag.valueOf(in.readByte());
			case Tag.TAG_INT:
				return IntTag.valueOf(in.readInt());
			case Tag.TAG_LONG:
				return LongTag.valueOf(in.readLong());
			case Tag.TAG_FLOAT:
				return FloatTag.valueOf(in.readFloat());
			case Tag.TAG_DOUBLE:
				return DoubleTag.valueOf(in.readDouble());
			case Tag.TAG_STRING:
				return StringTag.valueOf(readString(in));
			case Tag.TAG_INT_ARRAY: {
				int[] values = new int[in.readInt()];
				for (int i = 0; i < values.length; i++) {
					values[i] = in.readInt();
				}
				return new IntArrayTag(values);
			}
			case Tag.TAG_LIST: {
				byte elementType = in.readByte();
				int size = in.readInt();
				ListTag list = new ListTag();
				for (int i = 0; i < size; i++) {
					list.add(readPayload(elementType, in));
				}
				return list;
			}
			case Tag.TAG_COMPOUND: {
				CompoundTag compound = new CompoundTag();
				for (byte valueType = in.readByte(); valueType != Tag.TAG_END; valueType = in.readByte()) {
					String key = readString(in);
					compound.m_128365_(key, readPayload(valueType, in));
				}
				return compound;
			}
			default:
				throw new IOException("Unknown tag type " + type);
		}
	}

	// Strings are an int byte count then UTF-8, so no 64K limit as with writeUTF.
	private static void writeString(String text, DataOutput out) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readString(DataInput in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
