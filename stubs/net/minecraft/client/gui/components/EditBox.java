// Stand-in for Minecraft's EditBox: a line of text, at most maxLength long.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox {
    private String value = "";
    private int maxLength = 32;

    /**
     * Every argument is ignored, whereas Minecraft's EditBox keeps the position, size and message.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Text box: " + value;
    }
}
