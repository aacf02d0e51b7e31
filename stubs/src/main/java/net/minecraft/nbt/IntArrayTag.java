// Stand-in for Minecraft's IntArrayTag.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;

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
		return Arrays.stream(values).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
	}
}
