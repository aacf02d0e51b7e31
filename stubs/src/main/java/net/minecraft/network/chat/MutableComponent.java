// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final String text;
	private final List<ChatFormatting> styles = new ArrayList<>();
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(String text) {
		this.text = Objects.requireNonNull(text);
	}

	public MutableComponent m_130940_(ChatFormatting format) {
		if (format == ChatFormatting.RESET) {
			styles.clear();
			return this;
		}
		if (format.isColor()) {
			styles.removeIf(ChatFormatting::isColor);
		}
		if (!styles.contains(format)) {
			// Formats keep the order applied and equals compares it, so BOLD, ITALIC differs from
			// ITALIC, BOLD; Minecraft's Style ignores order.
			styles.add(format);
		}
		return this;
	}

	public MutableComponent m_130944_(ChatFormatting... formats) {
		for (ChatFormatting format : formats) {
			m_130940_(format);
		}
		return this;
	}

	public MutableComponent m_7220_(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	@Override
	public MutableComponent m_6881_() {
		MutableComponent copy = new MutableComponent(text);
		copy.styles.addAll(styles);
		copy.siblings.addAll(siblings);
		return copy;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(text);
		for (Component sibling : siblings) {
			out.append(sibling.getString());
		}
		return out.toString();
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public List<Component> getSiblings() {
		return Collections.unmodifiableList(siblings);
	}

	@Override
	public List<ChatFormatting> getStyles() {
		return Collections.unmodifiableList(styles);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MutableComponent other && text.equals(other.text) && styles.equals(other.styles) && siblings.equals(other.siblings);
	}

	@Override
	public int hashCode() {
		return Objects.hash(text, styles, siblings);
	}

	@Override
	public String toString() {
		// Plain text here; Minecraft's toString prints the component structure.
		return getString();
	}
}
