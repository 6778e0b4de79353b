/*
 * Serves generated WAV tones from a local HTTP server and checks what OpenAL actually output while
 * an area played them. The tests cover loudness and pitch inside the area, near silence after
 * leaving it, the console messages for missing, refused and YouTube links, and a single playback
 * start when the settings are reopened or saved again. serveTones must run first because every
 * test builds its URLs from base. secondOfOpenAL reads the file that the preceding Console.play
 * left behind.
 */
package com.talrito.musicareas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaybackTest {
    /**
     * Root URL of the local server, including its chosen port and a trailing slash.
     */
    static String base;

    // Serves 10 s tones (48 kHz, stereo, 16 bit, amplitude 16000) at paths naming 880 or 440 Hz, 403 at
    // paths naming 403, and 404 elsewhere; the YouTube stand-in loads its video IDs from here
    @BeforeAll
    static void serveTones() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = tone(path.contains("880") ? 880 : path.contains("440") ? 440 : 0);
            // A path naming neither frequency gets the zero-hertz tone, a 44-byte header with no
            // samples, and so answers 404. Any path containing 403 answers 403 whatever its body.
            exchange.sendResponseHeaders(path.contains("403") ? 403 : body.length > 44 ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Set as a global property so the YouTube source in use resolves video IDs against this
        // server.
        System.setProperty("youtube.standin.base", base);
    }

    static byte[] tone(int hz) {
        // Ten seconds at 48000 frames gives 480000 frames of 4 bytes each (two 16-bit channels),
        // so 1920000 data bytes follow the header.
        int frames = hz == 0 ? 0 : 48000 * 10;
        ByteBuffer wav = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte PCM header: format 1, 2 channels, 48000 Hz, byte rate 192000, block align 4,
        // 16 bits. The RIFF size is 36 plus the data size.
        wav.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 2).putInt(48000).putInt(48000 * 4).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(frames * 4);
        for (int i = 0; i < frames; i++) {
            // Both channels get the same sample, and at 880 Hz one cycle spans about 54.5 frames.
            short sample = (short) (16000 * Math.sin(2 * Math.PI * hz * i / 48000));
            wav.putShort(sample).putShort(sample);
        }
        return wav.array();
    }

    // The loudest sample and the frequency (from zero crossings) of a second of OpenAL's output that ends half a
    // second before the last; OpenAL Soft writes it to target/openal.wav (src/test/resources/alsoft.conf)
    static double[] secondOfOpenAL() throws IOException {
        ByteBuffer output = ByteBuffer.wrap(Files.readAllBytes(Path.of("target/openal.wav"))).order(ByteOrder.LITTLE_ENDIAN);
        // end rounds the length down to whole 4-byte frames, then steps back 96000 bytes, which is
        // half a second. The loop scans the 192000 bytes, one second, just before that point.
        int end = output.limit() / 4 * 4 - 48000 * 2, peak = 0, crossings = 0;
        for (int i = end - 48000 * 4; i < end; i += 4) {
            peak = Math.max(peak, Math.abs(output.getShort(i)));
            // Only the left channel is read. Each sine cycle crosses zero twice, so 880 Hz gives
            // about 1760 crossings and 880 after halving.
            if ((output.getShort(i) < 0) != (output.getShort(i - 4) < 0)) crossings++;
        }
        return new double[] {peak, crossings / 2.0};
    }

    @Test
    void enteringAnAreaPlaysItsUrlAtHalfItsVolumeAndLeavingStopsIt(@TempDir Path world) throws Exception {
        Console.play(world, Console.inNewArea("type " + base + "tone880.wav", "click Volume", "click Volume",
                "click Volume", "click Volume", "click Volume", "click Volume", "click Save", "wait 1"));
        String printed = Console.play(world, "goto 5 64 5", "wait 3");
        assertTrue(printed.contains("Reproduciendo: "));
        double[] output = secondOfOpenAL();
        // The expected peak is 16000 × 0.5 × 0.5 = 4000, with 800 allowed either way.
        assertEquals(16000 * 0.5 * 0.5, output[0], 16000 * 0.05);
        assertEquals(880, output[1], 880 * 0.01);
        // The session starts inside the area and then moves to 50 64 50, outside the 0–10 corners,
        // so the last second must peak below 100.
        printed = Console.play(world, "goto 5 64 5", "wait 1", "goto 50 64 50", "wait 2");
        assertTrue(printed.contains("Reproduciendo: ") && secondOfOpenAL()[0] < 100);
    }

    @Test
    void missingRefusedAndYoutubeLinksGiveTheirMessages(@TempDir Path world) throws Exception {
        // Each Save is followed by reopening the settings, so the next typed URL replaces the
        // previous one in the same area.
        String printed = Console.play(world, Console.inNewArea("type " + base + "missing.wav", "click Save", "wait 1",
                "use 5 63 5", "type " + base + "403.wav", "click Save", "wait 1",
                "use 5 63 5", "type https://www.youtube.com/watch?v=403", "click Save", "wait 1",
                "use 5 63 5", "type https://youtu.be/tone440", "click Save", "wait 1"));
        // The 404 path gives the not-found message, the direct 403 the unplayable error, the
        // YouTube 403 the blocked message, and youtu.be/tone440 plays.
        assertTrue(printed.contains("No se encontró música en esta URL o el video es privado."));
        assertTrue(printed.contains("Error de Audio: That URL is not playable."));
        assertTrue(printed.contains("Error de Audio: YouTube bloqueó la carga (403/Bypass Fallido). Prueba otro link."));
        assertTrue(printed.contains("Reproduciendo: "));
    }

    @Test
    void settingsOpenedOrSavedInAPlayingAreaStartNoSecondPlayer(@TempDir Path world) throws Exception {
        Console.play(world, Console.inNewArea("type " + base + "tone880.wav", "click Save", "wait 1"));
        String printed = Console.play(world, "goto 5 64 5", "wait 2", "use 5 63 5", "wait 1");
        // Splitting yields one more piece than there are occurrences, so exactly one playback
        // start is allowed after reopening the settings.
        assertEquals(1, printed.split("Reproduciendo: ").length - 1);
        Console.play(world, "goto 5 64 5", "wait 2", "use 5 63 5", "type " + base + "tone440.wav", "click Save", "wait 2");
        // A 440 Hz pitch in the last second shows that the newly saved URL is the one being
        // played.
        assertEquals(440, secondOfOpenAL()[1], 440 * 0.01);
    }
}
