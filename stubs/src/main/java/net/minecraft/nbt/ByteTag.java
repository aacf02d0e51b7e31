// Stand-in for Minecraft's ByteTag.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
	private final byte value;

	private ByteTag(byte value) {
		this.value = value;
	}

	public static ByteTag valueOf(byte value) {
		// Allocates a new tag each time, while Minecraft hands out cached instances.
		return new ByteTag(value);
	}

	public static ByteTag valueOf(boolean value) {
		return new ByteTag(value ? (byte) 1 : (byte) 0);
	}

	@Override
	public byte getId() {
		return TAG_BYTE;
	}

	@Override
	public Number getAsNumber() {
		return value;
	}

	@Override
	public String toString() {
		return value + "b";
	}
}
