// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> elements = new ArrayList<>();
	private byte elementType = TAG_END;

	@Override
	public byte getId() {
		return TAG_LIST;
	}

	@Override
	public ListTag copy() {
		ListTag copy = new ListTag();
		for (Tag element : elements) {
			copy.add(element.copy());
		}
		return copy;
	}

	public byte getElementType() {
		return elementType;
	}

	@Override
	public Tag get(int index) {
		return elements.get(index);
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public Tag set(int index, Tag tag) {
		// A one-element list may change its element type here; Minecraft keeps the list's type and
		// throws on a tag of another type.
		checkType(tag, elements.size() == 1);
		Tag old = elements.set(index, tag);
		elementType = tag.getId();
		return old;
	}

	@Override
	public void add(int index, Tag tag) {
		checkType(tag, elements.isEmpty());
		elements.add(index, tag);
		elementType = tag.getId();
	}

	@Override
	public Tag remove(int index) {
		Tag old = elements.remove(index);
		if (elements.isEmpty()) {
			elementType = TAG_END;
		}
		return old;
	}

	private void checkType(Tag tag, boolean typeFree) {
		if (tag == null) {
			throw new IllegalArgumentException("Null tag in a ListTag");
		}
		if (!typeFree && tag.getId() != elementType) {
			throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
		}
	}

	@Override
	public String toString() {
		return elements.stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]"));
	}
}
