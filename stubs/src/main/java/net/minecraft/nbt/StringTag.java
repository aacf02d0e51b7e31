// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

import java.util.Objects;

public class StringTag implements Tag {
	private final String value;

	private StringTag(String value) {
		this.value = Objects.requireNonNull(value, "Null string not allowed");
	}

	public static StringTag valueOf(String value) {
		return new StringTag(value);
	}

	public String getAsString() {
		return value;
	}

	@Override
	public byte getId() {
		return TAG_STRING;
	}

	@Override
	public Tag copy() {
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StringTag other && value.equals(other.value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return quote(value);
	}

	static String quote(String text) {
		// Always double-quotes; Minecraft single-quotes text whose first quote character is a
		// double quote.
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\');
			}
			out.append(c);
		}
		return out.append('"').toString();
	}
}
