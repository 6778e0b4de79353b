/*
 * Checks that the loaded mod reacts to sneaking clicks made with the default stick, where two
 * corners create an area, and that a sneaking click made while holding dirt marks nothing.
 */
package com.talrito.musicareas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    @Test
    void theLoadedModAnswersASneakClickWithAStickOnly(@TempDir Path world) throws Exception {
        String printed = Console.play(world, "sneak on", "use 0 64 0", "use 10 64 10", "hold dirt", "use 20 64 20");
        assertTrue(printed.contains("Position 1 set at: 0, 64, 0"));
        // the area's sync packet crosses through the codec that MusicAreas registered
        assertTrue(printed.contains("Area created between 0, 64, 0 and 10, 64, 10"));
        // The third click was made holding dirt, so its coordinates must not show up in any
        // printed line.
        assertFalse(printed.contains("20, 64, 20"));
    }
}
