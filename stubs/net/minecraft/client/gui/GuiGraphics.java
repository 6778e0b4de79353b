// Stand-in for Minecraft's GuiGraphics: keeps the drawn strings as lines of text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> lines = new ArrayList<>();

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        lines.add(text.getString());
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        lines.add(text);
    }
}
