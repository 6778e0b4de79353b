package com.talrito.musicareas;

import net.minecraft.client.Minecraft;

public class ClientPayloadHandler {

    public static void handleOpenMusicSettings(NetworkHandler.OpenMusicSettingsPacket packet) {
        Minecraft.getInstance().setScreen(new MusicSettingsScreen(packet.pos(), packet.url(), packet.volume(), packet.visible()));
        // Si el usuario abre el menú y ya hay una URL, previsualizamos el sonido
        if (!packet.url().isEmpty()) {
            AudioManager.play(packet.url(), packet.pos().toShortString(), packet.volume());
        }
    }
}
