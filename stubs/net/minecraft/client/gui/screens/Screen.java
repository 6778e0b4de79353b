// Stand-in for Minecraft's Screen: a title and widgets, rendered as lines of text.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Font font;
    private final List<Object> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        this.font = new Font();
        children.clear();
        init();
    }

    protected void init() {
    }

    public List<Object> children() {
        return children;
    }

    protected <T> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /**
     * Draws nothing here, whereas Minecraft's Screen draws a background.
     */
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Object widget : children) {
            // Each widget is written as its toString text, whereas Minecraft draws the widget
            // itself.
            guiGraphics.drawString(font, widget.toString(), 0, 0, 0xFFFFFF);
        }
    }

    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }
}
