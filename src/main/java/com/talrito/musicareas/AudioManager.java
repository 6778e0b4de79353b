/*
 * Streams a URL's audio for each area id through one lavaplayer manager, set up once in the static
 * block with YouTube and HTTP sources and 16-bit little-endian PCM output. play decides whether a
 * request is a repeat. If it is not, play tears down the area's player, creates a new one, hands
 * it to MinecraftAudioDevice for output and starts an asynchronous load whose callbacks start the
 * track and report to chat. The players map and loadingUrls set are shared by play and stop, and a
 * player must be registered with the device before its frames can reach OpenAL.
 */
package com.talrito.musicareas;

import com.sedmelluq.discord.lavaplayer.format.StandardAudioDataFormats;
import com.sedmelluq.discord.lavaplayer.player.AudioLoadResultHandler;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.player.DefaultAudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.source.http.HttpAudioSourceManager;

import com.sedmelluq.discord.lavaplayer.tools.FriendlyException;
import com.sedmelluq.discord.lavaplayer.track.AudioPlaylist;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;

import dev.lavalink.youtube.YoutubeAudioSourceManager;
import dev.lavalink.youtube.clients.AndroidVr;
import dev.lavalink.youtube.clients.Music;
import dev.lavalink.youtube.clients.Web;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class AudioManager {
    /**
     * One manager shared by all areas; every player it creates inherits the output format set
     * below.
     */
    private static final AudioPlayerManager playerManager = new DefaultAudioPlayerManager();
    /**
     * Area id to its current player; an id keeps at most one player because play calls stop before
     * putting a new one.
     */
    private static final Map<String, AudioPlayer> players = new HashMap<>();
    /**
     * Holds url + areaId keys for loads still in flight, so repeated calls for the same pair (one
     * per tick, for example) do not start a second load; it is concurrent because the load
     * callbacks remove keys from lavaplayer's loader threads.
     */
    private static final Set<String> loadingUrls = ConcurrentHashMap.newKeySet();

    static {
        // Configuración de formato de salida (PCM 16 bits little-endian)
        playerManager.getConfiguration().setOutputFormat(StandardAudioDataFormats.COMMON_PCM_S16_LE);
        
        // Plugin de YouTube con los clientes Music, AndroidVr y Web
        YoutubeAudioSourceManager youtubeSource = new YoutubeAudioSourceManager(true, new Music(), new AndroidVr(), new Web());
        // Registered before the HTTP source, so lavaplayer offers links to the YouTube source
        // first.
        playerManager.registerSourceManager(youtubeSource);
        
        playerManager.registerSourceManager(new HttpAudioSourceManager());
    }

    public static void play(String url, String areaId, float volume) {
        // A null or empty URL is a no-op; whatever is already playing keeps playing.
        if (url == null || url.isEmpty()) return;

        AudioPlayer existingPlayer = players.get(areaId);
        // Solo reproducir si el URL es diferente o si no hay nada sonando
        if (existingPlayer != null && (existingPlayer.getPlayingTrack() != null || loadingUrls.contains(url + areaId))) {
            if (url.equals(existingPlayer.getPlayingTrack() != null ? existingPlayer.getPlayingTrack().getUserData() : null) || loadingUrls.contains(url + areaId)) {
                MinecraftAudioDevice.updateVolume(areaId, volume);
                return;
            }
        }
        
        // Marked before loading so calls that arrive while the load runs are treated as repeats.
        loadingUrls.add(url + areaId);

        try {
            // Stops and destroys any previous player for this area and unregisters it, so the
            // device thread drops its OpenAL source.
            stop(areaId);
            AudioPlayer player = playerManager.createPlayer();
            players.put(areaId, player);
            // Registering before the track starts lets the device thread pull frames as soon as
            // playTrack runs.
            MinecraftAudioDevice.registerPlayer(areaId, player, volume);

            // loadItem returns at once; one of the four callbacks below runs later, and each
            // removes the loading key so a later play for the same pair is not ignored.
            playerManager.loadItem(url, new AudioLoadResultHandler() {
                @Override
                public void trackLoaded(AudioTrack track) {
                    loadingUrls.remove(url + areaId);
                    // The URL stored as user data is what the repeat check in play compares
                    // against.
                    track.setUserData(url);
                    player.playTrack(track);
                    // Callbacks run off the game thread, so chat is updated through
                    // Minecraft.execute.
                    Minecraft.getInstance().execute(() -> Minecraft.getInstance().gui.getChat().addMessage(Component.literal("§aReproduciendo: " + track.getInfo().title)));
                }

                @Override
                public void playlistLoaded(AudioPlaylist playlist) {
                    loadingUrls.remove(url + areaId);
                    // Uses the playlist's selected track if it has one, else its first entry.
                    AudioTrack firstTrack = playlist.getSelectedTrack();
                    if (firstTrack == null) {
                        firstTrack = playlist.getTracks().get(0);
                    }
                    firstTrack.setUserData(url);
                    player.playTrack(firstTrack);
                    Minecraft.getInstance().execute(() -> Minecraft.getInstance().gui.getChat().addMessage(Component.literal("§aReproduciendo lista: " + playlist.getName())));
                }

                @Override
                public void noMatches() {
                    loadingUrls.remove(url + areaId);
                    Minecraft.getInstance().execute(() -> Minecraft.getInstance().gui.getChat().addMessage(Component.literal("§cNo se encontró música en esta URL o el video es privado.")));
                }

                @Override
                public void loadFailed(FriendlyException exception) {
                    loadingUrls.remove(url + areaId);
                    String error = exception.getMessage();
                    
                    // Errores de carga bloqueada se muestran con un mensaje propio
                    if (error.contains("Video cannot be loaded") || error.contains("403")) {
                        error = "YouTube bloqueó la carga (403/Bypass Fallido). Prueba otro link.";
                    }
                    
                    Component message = Component.literal("§cError de Audio: " + error);
                    Minecraft.getInstance().execute(() -> Minecraft.getInstance().gui.getChat().addMessage(message));
                    System.err.println("[MusicAreas] Audio load failed: " + url);
                    exception.printStackTrace();
                }
            });

        } catch (Exception e) {
            // Unlike the callbacks, this runs on the calling thread, so chat is updated directly.
            Minecraft.getInstance().gui.getChat().addMessage(Component.literal("§cError crítico al cargar audio. Revisa los logs."));
            e.printStackTrace();
        }
    }

    public static void updateVolume(String areaId, float volume) {
        MinecraftAudioDevice.updateVolume(areaId, volume);
    }

    public static void stop(String areaId) {
        // Removing first means a second stop for the same id finds no player and only repeats the
        // device unregister.
        AudioPlayer player = players.remove(areaId);
        if (player != null) {
            player.stopTrack();
            player.destroy();
        }
        MinecraftAudioDevice.unregisterPlayer(areaId);
    }

    public static void stopAll() {
        // Iterates over a copy because stop removes entries from players.
        for (String id : new HashSet<>(players.keySet())) {
            stop(id);
        }
    }
}
