/*
 * Drives the area settings screen through console commands. It checks that the saved URL, volume
 * and visibility come back when the screen reopens, that Delete removes the area, that an empty
 * URL saves without playing, and that isWithin tests only x and z.
 */
package com.talrito.musicareas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    /**
     * A URL on port 1 of the local host, which the persistence test expects to end in an audio
     * error.
     */
    static final String URL = "http://127.0.0.1:1/a.wav";

    @Test
    void savedSettingsComeBackAndDeleteRemovesTheArea(@TempDir Path world) throws Exception {
        String printed = Console.play(world, Console.inNewArea("type " + URL, "click Volume", "click Volume",
                "click Volume", "click Volume", "click Volume", "click Volume", "click Visible", "click Save",
                "use 5 63 5", "click Delete", "use 5 63 5"));
        assertTrue(printed.contains("Text box: \n    Button: Volume: 100%\n    Button: Visible: YES"));
        // Splitting gives three pieces: the text before the first save, the text up to the
        // removal, and the text after it, where clicking again must open no screen.
        String[] after = printed.split("Music Area updated!|Music Area removed!");
        assertTrue(after[1].contains("Text box: " + URL + "\n    Button: Volume: 50%\n    Button: Visible: NO"));
        assertFalse(after[2].contains("[Screen]"));
    }

    @Test
    void anEmptyUrlIsSavedAndNotPlayedAndClicksOutsideOpenNothing(@TempDir Path world) throws Exception {
        String printed = Console.play(world, Console.inNewArea("type " + URL, "click Save", "use 5 63 5", "type",
                "wait 1", "click Save", "goto 5 64 5", "wait 1", "use 5 63 5", "click Cancel", "use 11 64 5"));
        // Piece 2 is the text after the second save, the one that stored the emptied URL.
        String afterEmptying = printed.split("Music Area updated!")[2];
        // Two pieces mean exactly one screen is printed there: the one opened from inside the
        // area. The click at 11 64 5 lies outside the corners and opens nothing.
        assertEquals(2, afterEmptying.split("\\[Screen]").length);
        assertTrue(afterEmptying.contains("Text box: \n"));
        assertFalse(afterEmptying.contains("Error de Audio") || afterEmptying.contains("Reproduciendo"));
    }

    @Test
    void isWithinTakesBothCornersAndAnyHeight() {
        // The corners are given high-to-low on x and low-to-high on z, yet heights 0 and 300 still
        // count as inside.
        MusicArea area = new MusicArea(new BlockPos(10, 64, 0), new BlockPos(0, 70, -10), "");
        assertTrue(area.isWithin(new BlockPos(0, 0, 0)) && area.isWithin(new BlockPos(10, 300, -10)));
        assertFalse(area.isWithin(new BlockPos(11, 64, 0)) || area.isWithin(new BlockPos(5, 64, 1)));
    }
}
