/*
 * Moves PCM frames from registered lavaplayer players into OpenAL on one background thread.
 * registerPlayer, updateVolume and unregisterPlayer only edit concurrent maps. The thread starts
 * on the first registration and polls about every 10 ms. It gives each player its own streaming
 * source and queues at most one frame per player per pass. It also frees the sources of players
 * that have been unregistered.
 */
package com.talrito.musicareas;

import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.track.playback.AudioFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.lwjgl.openal.AL10.*;

public class MinecraftAudioDevice {
    /**
     * Area id to player; the game thread edits these maps while the audio thread reads them, hence
     * concurrent maps.
     */
    private static final Map<String, AudioPlayer> players = new ConcurrentHashMap<>();
    /**
     * OpenAL source per player, created and deleted only on the audio thread.
     */
    private static final Map<AudioPlayer, Integer> sources = new ConcurrentHashMap<>();
    /**
     * Volume per area id as passed in by callers; the audio thread falls back to 1.0 when an id
     * has none.
     */
    private static final Map<String, Float> playerVolumes = new ConcurrentHashMap<>();
    private static Thread audioThread;
    private static boolean running = true;

    public static void registerPlayer(String areaId, AudioPlayer player, float volume) {
        players.put(areaId, player);
        playerVolumes.put(areaId, volume);
        // Started once; later registrations reuse the running thread.
        if (audioThread == null) {
            startAudioThread();
        }
    }

    public static void updateVolume(String areaId, float volume) {
        playerVolumes.put(areaId, volume);
    }

    public static void unregisterPlayer(String areaId) {
        players.remove(areaId);
        playerVolumes.remove(areaId);
    }

    private static void startAudioThread() {
        audioThread = new Thread(() -> {
            while (running) {
                try {
                    for (Map.Entry<String, AudioPlayer> entry : players.entrySet()) {
                        String id = entry.getKey();
                        AudioPlayer player = entry.getValue();
                        // Falls back to 1.0 if the volume entry was removed after this entry was
                        // read from players.
                        float volume = playerVolumes.getOrDefault(id, 1.0f);

                        // A source is created on a player's first pass and reused afterwards; its
                        // gain is then set to volume × 0.5, so a volume of 0.8 gives 0.4.
                        int source = sources.computeIfAbsent(player, k -> {
                            int s = alGenSources();
                            // Sin repetición: los frames se encolan como buffers nuevos
                            alSourcei(s, AL_LOOPING, AL_FALSE);
                            return s;
                        });

                        // Aplicar volumen a la ganancia de la fuente (atenuado)
                        alSourcef(source, AL_GAIN, volume * 0.5f);

                        // provide returns null when no frame is ready, and queuing is skipped for
                        // this pass.
                        AudioFrame frame = player.provide();
                        if (frame != null) {
                            int buffer = alGenBuffers();
                            // LWJGL's OpenAL bindings take direct buffers, so the frame bytes are
                            // copied into one.
                            ByteBuffer data = ByteBuffer.allocateDirect(frame.getData().length);
                            data.order(ByteOrder.LITTLE_ENDIAN);
                            data.put(frame.getData());
                            data.flip();
                            // Stereo 16-bit matches the PCM S16 LE output format set in
                            // AudioManager; the sample rate comes from the frame itself.
                            alBufferData(buffer, AL_FORMAT_STEREO16, data, frame.getFormat().sampleRate);
                            alSourceQueueBuffers(source, buffer);

                            // Starts the source the first time and restarts it after it stopped
                            // for lack of queued buffers.
                            if (alGetSourcei(source, AL_SOURCE_STATE) != AL_PLAYING) {
                                alSourcePlay(source);
                            }

                            // Buffers that have already played are unqueued and deleted; otherwise
                            // each frame would leave an OpenAL buffer behind.
                            int processed = alGetSourcei(source, AL_BUFFERS_PROCESSED);
                            while (processed-- > 0) {
                                int b = alSourceUnqueueBuffers(source);
                                alDeleteBuffers(b);
                            }
                        }
                    }

                    // Sources whose player is no longer registered belong to stopped areas.
                    // Stopping the source first marks every queued buffer as processed, so all of
                    // them can be unqueued and deleted before the source itself.
                    sources.keySet().removeIf(player -> {
                        if (!players.containsValue(player)) {
                            int s = sources.get(player);
                            alSourceStop(s);
                            int queued = alGetSourcei(s, AL_BUFFERS_QUEUED);
                            while (queued-- > 0) {
                                alDeleteBuffers(alSourceUnqueueBuffers(s));
                            }
                            alDeleteSources(s);
                            return true;
                        }
                        return false;
                    });

                    Thread.sleep(10); 
                } catch (Exception e) {
                    // An exception ends only the current pass; the loop keeps running.
                    e.printStackTrace();
                }
            }
        }, "MusicAreas-AudioThread");
        // Daemon, so the thread does not keep the JVM alive.
        audioThread.setDaemon(true);
        audioThread.start();
    }
}
