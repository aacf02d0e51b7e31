// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
	private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

	/**
	 * Keys keep insertion order, so m_128431_ and toString follow it; Minecraft's compound uses a
	 * HashMap with no set order.
	 */
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	@Override
	public byte getId() {
		return TAG_COMPOUND;
	}

	@Override
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((key, value) -> copy.tags.put(key, value.copy()));
		return copy;
	}

	public Tag m_128365_(String key, Tag value) {
		if (value == null) {
			throw new IllegalArgumentException("Invalid null NBT value with key " + key);
		}
		return tags.put(key, value);
	}

	public void m_128362_(String key, UUID id) {
		long most = id.getMostSignificantBits();
		long least = id.getLeastSignificantBits();
		tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
	}

	public UUID m_128342_(String key) {
		if (!hasUUID(key)) {
			throw new IllegalArgumentException("No UUID stored under " + key + ": " + tags.get(key));
		}
		int[] ints = ((IntArrayTag) tags.get(key)).getAsIntArray();
		return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
	}

	public boolean hasUUID(String key) {
		return tags.get(key) instanceof IntArrayTag array && array.getAsIntArray().length == 4;
	}

	public void m_128405_(String key, int value) {
		tags.put(key, IntTag.valueOf(value));
	}

	public int m_128451_(String key) {
		return number(key).getAsInt();
	}

	public void m_128379_(String key, boolean value) {
		tags.put(key, ByteTag.valueOf(value));
	}

	public boolean m_128471_(String key) {
		return getByte(key) != 0;
	}

	public CompoundTag m_128469_(String key) {
		return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
	}

	public ListTag m_128437_(String key, int elementType) {
		if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
			return list;
		}
		return new ListTag();
	}

	public boolean m_128425_(String key, int type) {
		return getTagType(key) == type || type == TAG_ANY_NUMERIC && tags.get(key) instanceof NumericTag;
	}

	public Set<String> m_128431_() {
		return tags.keySet();
	}

	public boolean m_128456_() {
		return tags.isEmpty();
	}

	public void m_128473_(String key) {
		tags.remove(key);
	}

	public int size() {
		return tags.size();
	}

	public boolean contains(String key) {
		return tags.containsKey(key);
	}

	public Tag get(String key) {
		return tags.get(key);
	}

	public byte getTagType(String key) {
		Tag tag = tags.get(key);
		return tag == null ? TAG_END : tag.getId();
	}

	public void m_128359_(String key, String value) {
		tags.put(key, StringTag.valueOf(value));
	}

	public String m_128461_(String key) {
		return tags.get(key) instanceof StringTag string ? string.getAsString() : "";
	}

	public void m_128350_(String key, float value) {
		tags.put(key, FloatTag.valueOf(value));
	}

	public float m_128457_(String key) {
		return number(key).getAsFloat();
	}

	public void m_128347_(String key, double value) {
		tags.put(key, DoubleTag.valueOf(value));
	}

	public double m_128459_(String key) {
		return number(key).getAsDouble();
	}

	public void putByte(String key, byte value) {
		tags.put(key, ByteTag.valueOf(value));
	}

	public byte getByte(String key) {
		return number(key).getAsByte();
	}

	private NumericTag number(String key) {
		return tags.get(key) instanceof NumericTag number ? number : IntTag.valueOf(0);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag other && tags.equals(other.tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		return tags.keySet().stream()
				.map(key -> (PLAIN_KEY.matcher(key).matches() ? key : StringTag.quote(key)) + ":" + tags.get(key))
				.collect(Collectors.joining(",", "{", "}"));
	}
}
