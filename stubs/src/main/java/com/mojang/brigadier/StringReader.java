// Stand-in for brigadier's StringReader.
package com.mojang.brigadier;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public boolean canRead() {
		return cursor < string.length();
	}

	public char peek() {
		return string.charAt(cursor);
	}

	public void skipWhitespace() {
		while (canRead() && Character.isWhitespace(peek())) {
			cursor++;
		}
	}

	/**
	 * Stops only at whitespace; brigadier also stops at other disallowed characters.
	 */
	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && !Character.isWhitespace(peek())) {
			cursor++;
		}
		return string.substring(start, cursor);
	}
}
