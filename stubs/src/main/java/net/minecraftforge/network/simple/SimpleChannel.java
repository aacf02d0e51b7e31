// Stand-in for Forge's SimpleChannel.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
	private record Registration<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
	}

	private final ResourceLocation name;
	private final Map<Class<?>, Registration<?>> byType = new HashMap<>();
	private final Map<Integer, Registration<?>> byId = new HashMap<>();

	public SimpleChannel(ResourceLocation name) {
		this.name = name;
	}

	public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
		if (byId.containsKey(id) || byType.containsKey(type)) {
			throw new IllegalStateException("Message " + type.getName() + " or id " + id + " registered twice on " + name);
		}
		Registration<M> registration = new Registration<>(id, encoder, decoder, handler);
		byType.put(type, registration);
		byId.put(id, registration);
	}

	public boolean isRegistered(Class<?> type) {
		return byType.containsKey(type);
	}

	/**
	 * Nothing crosses a connection in this stub: each message is recorded on the player and, when
	 * a client side is attached, handled in the same process with a null sender, unlike Forge,
	 * which sends it over the network.
	 */
	public <M> void send(PacketDistributor.PacketTarget target, M message) {
		for (ServerPlayer player : target.players().get()) {
			player.f_8906_.sent.add(message);
			if (player.f_8906_.clientSide != null) {
				deliver(message, null);
			}
		}
	}

	public <M> void sendToServer(M message) {
		deliver(message, Minecraft.m_91087_().m_91403_().serverSide.f_9743_);
	}

	@SuppressWarnings("unchecked")
	private <M> void deliver(M message, ServerPlayer sender) {
		Registration<M> registration = (Registration<M>) byType.get(message.getClass());
		if (registration == null) {
			throw new IllegalStateException("Unregistered message " + message.getClass().getName() + " on " + name);
		}
		FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		buffer.writeByte(registration.id());
		registration.encoder().accept(message, buffer);
		Registration<Object> received = (Registration<Object>) byId.get((int) buffer.readUnsignedByte());
		Object decoded = received.decoder().apply(buffer);
		NetworkEvent.Context context = new NetworkEvent.Context(sender);
		received.handler().accept(decoded, () -> context);
	}
}
