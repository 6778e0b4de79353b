// Stand-in for NeoForge's PacketDistributor: encodes each payload with its registered codec into a
// fresh buffer, decodes it on the other side and hands it to the registered handler.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Game;

public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(Game.current.serverPlayer, payload, payloads);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Ignores the player argument: the payload always reaches the one client player.
        deliver(Minecraft.getInstance().player, payload, payloads);
    }

    private static void deliver(Player receiver, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(receiver, payload);
        for (CustomPacketPayload more : payloads) send(receiver, more);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(Player receiver, T payload) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, payload);
        buf.data.flip();
        // Runs the handler at once on the calling thread, not later from the network.
        registration.handler().accept(registration.codec().decode(buf), () -> receiver);
    }
}
