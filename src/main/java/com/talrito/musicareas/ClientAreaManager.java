/*
 * Client-side holder of the latest area list; setAreas swaps the reference and does not copy the
 * list.
 */
package com.talrito.musicareas;

import java.util.ArrayList;
import java.util.List;

public class ClientAreaManager {
    private static List<MusicArea> areas = new ArrayList<>();

    public static void setAreas(List<MusicArea> newAreas) {
        areas = newAreas;
    }

    public static List<MusicArea> getAreas() {
        return areas;
    }
}
