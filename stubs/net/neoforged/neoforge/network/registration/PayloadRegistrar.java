package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Stand-in for NeoForge's PayloadRegistrar: keeps each client-bound payload type's codec and handler. */
public class PayloadRegistrar {
    public static final Map<ResourceLocation, ClientBound<?>> CLIENT_BOUND = new HashMap<>();

    /** The protocol version is not checked: the one client always matches. */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        CLIENT_BOUND.put(type.id(), new ClientBound<>(codec, handler));
        return this;
    }

    public record ClientBound<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        /**
         * Sends the payload through its codec to the player's connection. The one client of this
         * process, when it is that player's, handles it at once.
         */
        @SuppressWarnings("unchecked")
        public void send(ServerPlayer player, CustomPacketPayload payload) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            codec.encode(buf, (T) payload);
            buf.flip();
            T received = codec.decode(buf);
            player.received.add(received);
            Minecraft client = Minecraft.getInstance();
            if (client.player != null && client.player.getUUID().equals(player.getUUID())) {
                handler.handle(received, Runnable::run);
            }
        }
    }
}
