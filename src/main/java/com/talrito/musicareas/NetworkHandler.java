/*
 * Lets players create, edit and remove music areas over custom network payloads in the mod's
 * namespace. Each payload is a record with a type id and a stream codec, and register binds them.
 * Two payloads go from client to server: an edit (URL, volume, visibility) and a removal. Two go
 * from server to client: one opens the settings screen and one replaces the client's copy of every
 * area. The server handlers look up the area at the sent position in the player's level, change
 * it, then call sync.
 */
package com.talrito.musicareas;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class NetworkHandler {

    /**
     * Edit request sent from client to server; pos is passed to getAreaAt on arrival, and url,
     * volume and visible overwrite that area's values.
     */
    public record SetMusicUrlPacket(BlockPos pos, String url, float volume, boolean visible) implements CustomPacketPayload {
        public static final Type<SetMusicUrlPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(MusicAreas.MODID, "set_music_url"));
        /**
         * The composite codec writes the fields in the listed order and reads them back in the
         * same order into the constructor, so reordering or adding a field changes the wire format
         * on both sides at once.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetMusicUrlPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, SetMusicUrlPacket::pos,
                ByteBufCodecs.STRING_UTF8, SetMusicUrlPacket::url,
                ByteBufCodecs.FLOAT, SetMusicUrlPacket::volume,
                ByteBufCodecs.BOOL, SetMusicUrlPacket::visible,
                SetMusicUrlPacket::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Removal request carrying only a position; the area found there is deleted.
     */
    public record RemoveMusicAreaPacket(BlockPos pos) implements CustomPacketPayload {
        public static final Type<RemoveMusicAreaPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(MusicAreas.MODID, "remove_music_area"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RemoveMusicAreaPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, RemoveMusicAreaPacket::pos,
                RemoveMusicAreaPacket::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries the same four fields as SetMusicUrlPacket, filled from an existing area, so the
     * client receives the current values for the settings screen.
     */
    public record OpenMusicSettingsPacket(BlockPos pos, String url, float volume, boolean visible) implements CustomPacketPayload {
        public static final Type<OpenMusicSettingsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(MusicAreas.MODID, "open_music_settings"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenMusicSettingsPacket> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, OpenMusicSettingsPacket::pos,
                ByteBufCodecs.STRING_UTF8, OpenMusicSettingsPacket::url,
                ByteBufCodecs.FLOAT, OpenMusicSettingsPacket::volume,
                ByteBufCodecs.BOOL, OpenMusicSettingsPacket::visible,
                OpenMusicSettingsPacket::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Holds the full area list, which replaces whatever the client held rather than being merged
     * with it.
     */
    public record SyncMusicAreasPacket(List<MusicArea> areas) implements CustomPacketPayload {
        public static final Type<SyncMusicAreasPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(MusicAreas.MODID, "sync_music_areas"));
        /**
         * The collection codec writes the element count and then each area with
         * MusicArea.STREAM_CODEC, decoding into a new ArrayList.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncMusicAreasPacket> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.collection(ArrayList::new, MusicArea.STREAM_CODEC), SyncMusicAreasPacket::areas,
                SyncMusicAreasPacket::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * playToServer payloads are only accepted from clients and playToClient payloads only from the
     * server, which decides which side each handler runs on.
     */
    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar("musicareas");
        registrar.playToServer(
                SetMusicUrlPacket.TYPE,
                SetMusicUrlPacket.STREAM_CODEC,
                NetworkHandler::handleSetMusicUrl
        );
        registrar.playToServer(
                RemoveMusicAreaPacket.TYPE,
                RemoveMusicAreaPacket.STREAM_CODEC,
                NetworkHandler::handleRemoveMusicArea
        );
        registrar.playToClient(
                OpenMusicSettingsPacket.TYPE,
                OpenMusicSettingsPacket.STREAM_CODEC,
                NetworkHandler::handleOpenMusicSettings
        );
        registrar.playToClient(
                SyncMusicAreasPacket.TYPE,
                SyncMusicAreasPacket.STREAM_CODEC,
                NetworkHandler::handleSyncMusicAreas
        );
    }

    private static void handleSyncMusicAreas(final SyncMusicAreasPacket data, final IPayloadContext context) {
        // enqueueWork moves the update off the network thread onto the main client thread.
        context.enqueueWork(() -> {
            ClientAreaManager.setAreas(data.areas);
        });
    }

    private static void handleSetMusicUrl(final SetMusicUrlPacket data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The cast holds because this payload is registered with playToServer, so the sender
            // is always a server-side player.
            ServerPlayer serverPlayer = (ServerPlayer) context.player();
            MusicAreaManager manager = MusicAreaManager.get(serverPlayer.level());
            MusicArea area = manager.getAreaAt(data.pos);
            // A position with no area is ignored silently, with no message to the player.
            if (area != null) {
                area.setUrl(data.url);
                area.setVolume(data.volume);
                area.setVisible(data.visible);
                // The manager is flagged as changed before sync pushes the new area list to
                // clients.
                manager.setDirty();
                manager.sync(serverPlayer.level());
                serverPlayer.displayClientMessage(Component.literal("§aMusic Area updated!"), true);
            }
        });
    }

    private static void handleRemoveMusicArea(final RemoveMusicAreaPacket data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer serverPlayer = (ServerPlayer) context.player();
            MusicAreaManager manager = MusicAreaManager.get(serverPlayer.level());
            MusicArea area = manager.getAreaAt(data.pos);
            if (area != null) {
                // The area is removed before sync, so the list sent to clients no longer contains
                // it.
                manager.removeArea(area);
                manager.sync(serverPlayer.level());
                serverPlayer.displayClientMessage(Component.literal("§cMusic Area removed!"), true);
            }
        });
    }

    private static void handleOpenMusicSettings(final OpenMusicSettingsPacket data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Runs on the client main thread and passes the whole payload to ClientPayloadHandler
            // to open the settings view.
            ClientPayloadHandler.handleOpenMusicSettings(data);
        });
    }
}
