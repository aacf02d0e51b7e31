// Stand-in for Minecraft's FriendlyByteBuf.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

// DuplicatedByteBuf is netty's public ByteBuf over another: it shares and grows the source's bytes, with its own indices.
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
	public static final int MAX_STRING_LENGTH = 32767;

	public FriendlyByteBuf(ByteBuf source) {
		super(source);
	}

	public UUID m_130259_() {
		return new UUID(readLong(), readLong());
	}

	public FriendlyByteBuf m_130077_(UUID id) {
		writeLong(id.getMostSignificantBits());
		writeLong(id.getLeastSignificantBits());
		return this;
	}

	public String m_130277_() {
		return readUtf(MAX_STRING_LENGTH);
	}

	public String readUtf(int maxLength) {
		int byteCount = readVarInt();
		// Throws IllegalStateException where Minecraft throws netty's DecoderException, so callers
		// catching DecoderException miss these.
		if (byteCount < 0 || byteCount > maxLength * 3) {
			throw new IllegalStateException("The received encoded string buffer length is out of range: " + byteCount + " (max " + maxLength * 3 + ")");
		}
		if (byteCount > readableBytes()) {
			throw new IllegalStateException("Not enough bytes in buffer, expected " + byteCount + ", but got " + readableBytes());
		}
		String text = toString(readerIndex(), byteCount, StandardCharsets.UTF_8);
		skipBytes(byteCount);
		if (text.length() > maxLength) {
			throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
		}
		return text;
	}

	public FriendlyByteBuf m_130070_(String text) {
		return writeUtf(text, MAX_STRING_LENGTH);
	}

	public FriendlyByteBuf writeUtf(String text, int maxLength) {
		// IllegalArgumentException here; Minecraft throws netty's EncoderException.
		if (text.length() > maxLength) {
			throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		writeBytes(bytes);
		return this;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte next = readByte();
			value |= (next & 0x7F) << shift;
			if ((next & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalStateException("VarInt too big");
	}

	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		writeByte(value);
		return this;
	}
}
