// Stand-in for Minecraft's IntArrayTag.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
	private final int[] values;

	public IntArrayTag(int[] values) {
		this.values = values;
	}

	public int[] getAsIntArray() {
		return values;
	}

	@Override
	public byte getId() {
		return TAG_INT_ARRAY;
	}

	@Override
	public Tag copy() {
		return new IntArrayTag(values.clone());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IntArrayTag other && Arrays.equals(values, other.values);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[I;");
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				out.append(',');
			}
			out.append(values[i]);
		}
		return out.append(']').toString();
	}
}
