/*
 * Checks that the two message codecs read back what they write: a message is encoded, decoded from
 * those bytes and encoded again, and the two byte arrays must match. It also fixes a skin sync
 * that has a name at 17 bytes. It shows that a null name encodes the same as an empty one and that
 * decoding uses the whole buffer.
 */
package net.privomex.kenjaku;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.privomex.kenjaku.network.KenjakuScreenFlashMessage;
import net.privomex.kenjaku.network.KenjakuSkinSyncMessage;
import org.junit.jupiter.api.Test;

class MessageLayoutTest {
	private static byte[] bytes(KenjakuSkinSyncMessage message) {
		FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		KenjakuSkinSyncMessage.buffer(message, buffer);
		return ByteBufUtil.getBytes(buffer);
	}

	@Test
	void messagesReadBackWhatTheyWrite() {
		UUID possessor = UUID.randomUUID();
		UUID vessel = UUID.randomUUID();
		byte[] clear = bytes(new KenjakuSkinSyncMessage(possessor, vessel, "Bob", true));
		// The fixed length of this message; any change to the field layout changes this count.
		assertEquals(17, clear.length);
		assertArrayEquals(clear, bytes(new KenjakuSkinSyncMessage(new FriendlyByteBuf(Unpooled.wrappedBuffer(clear)))));

		byte[] nameless = bytes(new KenjakuSkinSyncMessage(possessor, vessel, null, false, false));
		assertArrayEquals(bytes(new KenjakuSkinSyncMessage(possessor, vessel, "", false, false)), nameless);
		FriendlyByteBuf read = new FriendlyByteBuf(Unpooled.wrappedBuffer(nameless));
		assertArrayEquals(nameless, bytes(new KenjakuSkinSyncMessage(read)));
		// No bytes are left over, so the reader takes exactly what the writer wrote.
		assertEquals(0, read.readableBytes());

		FriendlyByteBuf flash = new FriendlyByteBuf(Unpooled.buffer());
		KenjakuScreenFlashMessage.buffer(new KenjakuScreenFlashMessage(true), flash);
		FriendlyByteBuf again = new FriendlyByteBuf(Unpooled.buffer());
		KenjakuScreenFlashMessage.buffer(new KenjakuScreenFlashMessage(flash), again);
		// The flash message is a single boolean byte, and decoding then re-encoding keeps its true
		// value.
		assertEquals(1, again.readableBytes());
		assertEquals(true, again.readBoolean());
	}
}
