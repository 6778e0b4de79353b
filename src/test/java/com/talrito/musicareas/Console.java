package com.talrito.musicareas;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.stream.Stream;

import standin.Game;

// Plays the stand-in game through its console and returns what it printed
class Console {
    static String play(Path world, String... commands) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        Game game = new Game(world);
        try {
            for (String command : commands) {
                if (!game.command(command)) break;
            }
            game.save();
        } finally {
            game.command("goto 100000 64 100000"); // leaves the game with no music
            AudioManager.stopAll();
            System.setOut(console);
        }
        console.print(printed);
        return printed.toString();
    }

    // Marks the area 0 64 0 - 10 64 10 and opens its settings, before the commands
    static String[] inNewArea(String... commands) {
        return Stream.concat(Stream.of("sneak on", "use 0 64 0", "use 10 64 10", "sneak off", "use 5 63 5"),
                Stream.of(commands)).toArray(String[]::new);
    }
}
