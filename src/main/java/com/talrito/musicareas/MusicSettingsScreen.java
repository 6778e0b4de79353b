/*
 * Client screen that edits one area's URL, volume and visibility, opened with the area's current
 * values. Its buttons change the screen's own volume and visible fields. Save & Play sends these
 * values to the server and starts local playback right away. Delete Area asks the server to remove
 * the area, and Cancel only closes the screen.
 */
package com.talrito.musicareas;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class MusicSettingsScreen extends Screen {
    /**
     * Identifies the area in packets and, as a short string, serves as the local audio id.
     */
    private final BlockPos areaPos;
    private final String currentUrl;
    private final float currentVolume;
    private final boolean currentVisible;
    private EditBox urlInput;
    /**
     * Working copies changed by the buttons; the current* fields keep the values passed in.
     */
    private float volume;
    private boolean visible;

    public MusicSettingsScreen(BlockPos areaPos, String currentUrl, float currentVolume, boolean currentVisible) {
        super(Component.literal("Music Area Settings"));
        this.areaPos = areaPos;
        this.currentUrl = currentUrl;
        this.currentVolume = currentVolume;
        this.currentVisible = currentVisible;
        this.volume = currentVolume;
        this.visible = currentVisible;
    }

    @Override
    protected void init() {
        // init runs again when the window is resized, so the labels are built from the working
        // fields rather than the initial values.
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        this.urlInput = new EditBox(this.font, centerX - 100, centerY - 60, 200, 20, Component.literal("URL"));
        // Raises the EditBox limit above its default of 32 so long URLs fit.
        this.urlInput.setMaxLength(256);
        this.urlInput.setValue(currentUrl);
        this.addRenderableWidget(this.urlInput);

        // Volume
        this.addRenderableWidget(Button.builder(Component.literal("Volume: " + (int)(volume * 100) + "%"), (button) -> {
            // Steps by 0.1 and wraps to 0 once past 1.05; the margin lets a float sum near 1.0
            // stay valid. Example: from 1.0 the next click gives 1.1, which is over 1.05, so the
            // volume becomes 0.
            volume += 0.1f;
            if (volume > 1.05f) volume = 0f;
            // The label truncates, so 0.5 shows as "Volume: 50%".
            button.setMessage(Component.literal("Volume: " + (int)(volume * 100) + "%"));
        }).bounds(centerX - 100, centerY - 30, 200, 20).build());

        // Visibilidad
        this.addRenderableWidget(Button.builder(Component.literal("Visible: " + (visible ? "YES" : "NO")), (button) -> {
            visible = !visible;
            button.setMessage(Component.literal("Visible: " + (visible ? "YES" : "NO")));
        }).bounds(centerX - 100, centerY, 200, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Save & Play"), (button) -> {
            String url = urlInput.getValue();
            // The server receives the new values, while the local play below starts audio without
            // waiting for a sync.
            PacketDistributor.sendToServer(new NetworkHandler.SetMusicUrlPacket(areaPos, url, volume, visible));
            if (!url.isEmpty()) {
                // An empty URL is still saved, but nothing is played.
                AudioManager.play(url, areaPos.toShortString(), volume);
            }
            this.onClose();
        }).bounds(centerX - 100, centerY + 30, 95, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), (button) -> {
            this.onClose();
        }).bounds(centerX + 5, centerY + 30, 95, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Delete Area"), (button) -> {
            // Only sends the request; this screen does not edit the client's area list itself.
            PacketDistributor.sendToServer(new NetworkHandler.RemoveMusicAreaPacket(areaPos));
            this.onClose();
        }).bounds(centerX - 50, centerY + 60, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);
        guiGraphics.drawString(this.font, "Enter YouTube/Spotify URL:", this.width / 2 - 100, this.height / 2 - 75, 0xAAAAAA);
        // Drawn last so the widgets appear above the background and labels.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a single-player game running while the screen is open.
        return false;
    }
}
