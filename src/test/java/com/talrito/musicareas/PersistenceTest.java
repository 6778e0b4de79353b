/*
 * Checks that an area's saved URL and volume survive quitting and reloading the world, and that
 * they reach a client that starts knowing no areas. It also checks that an area tag lacking the
 * volume and visibility keys loads with full volume and with visibility on.
 */
package com.talrito.musicareas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    @Test
    void areasOutliveARestartAndReachTheClientAtLogin(@TempDir Path world) throws Exception {
        // Six Volume clicks take a new area from 100% to 50%, which is the 0.5 checked below.
        Console.play(world, Console.inNewArea("type " + SettingsTest.URL, "click Volume", "click Volume", "click Volume",
                "click Volume", "click Volume", "click Volume", "click Save", "quit"));
        ClientAreaManager.setAreas(new ArrayList<>()); // a new client knows no areas
        // The second session reads the same world folder, so the area can only come from what the
        // first session saved.
        String printed = Console.play(world, "goto 5 64 5", "wait 1", "use 5 63 5");
        MusicArea synced = ClientAreaManager.getAreas().get(0);
        assertEquals(SettingsTest.URL, synced.getUrl());
        assertEquals(0.5f, synced.getVolume(), 0.001f);
        assertTrue(printed.contains("Error de Audio")); // the client tried to play it
        // The reopened screen shows the saved URL and 50%, so the synced values reached the
        // client's settings screen.
        assertTrue(printed.contains("Text box: " + SettingsTest.URL + "\n    Button: Volume: 50%"));
    }

    @Test
    void aTagWithoutVolumeOrVisibleLoadsFullVolumeAndVisible() {
        CompoundTag tag = new CompoundTag();
        tag.putString("url", "u");
        MusicArea area = MusicArea.load(tag);
        // This tag's getFloat gives 0 for a missing key, so a volume of 1.0 has to come from load
        // itself.
        assertEquals(1.0f, area.getVolume());
        assertTrue(area.isVisible());
    }
}
