// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.ChatFormatting;

public interface Component {
	static MutableComponent m_237113_(String text) {
		return new MutableComponent(text);
	}

	MutableComponent m_6881_();

	String getString();

	String getText();

	List<Component> getSiblings();

	List<ChatFormatting> getStyles();
}
