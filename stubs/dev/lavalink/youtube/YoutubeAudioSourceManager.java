// Stand-in for the YouTube source plug-in: a YouTube video link loads <base>ID through lavaplayer's
// HTTP source, where <base> is the system property youtube.standin.base (a local HTTP server).
package dev.lavalink.youtube;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.source.AudioSourceManager;
import com.sedmelluq.discord.lavaplayer.source.http.HttpAudioSourceManager;
import com.sedmelluq.discord.lavaplayer.tools.FriendlyException;
import com.sedmelluq.discord.lavaplayer.track.AudioItem;
import com.sedmelluq.discord.lavaplayer.track.AudioReference;
import com.sedmelluq.discord.lavaplayer.track.AudioTrack;
import com.sedmelluq.discord.lavaplayer.track.AudioTrackInfo;

import dev.lavalink.youtube.clients.skeleton.Client;

public class YoutubeAudioSourceManager implements AudioSourceManager {
    private static final Pattern VIDEO_LINK =
            Pattern.compile("^https?://(?:www\\.|m\\.)?(?:youtube\\.com/watch\\?v=|youtu\\.be/)([\\w-]+)");
    private final HttpAudioSourceManager http = new HttpAudioSourceManager();

    /**
     * Both arguments are ignored here, whereas the plug-in's manager uses the clients to request
     * videos from YouTube and allowSearch to enable search.
     */
    public YoutubeAudioSourceManager(boolean allowSearch, Client... clients) {
    }

    @Override
    public String getSourceName() {
        return "youtube";
    }

    @Override
    public AudioItem loadItem(AudioPlayerManager manager, AudioReference reference) {
        String base = System.getProperty("youtube.standin.base");
        Matcher link = VIDEO_LINK.matcher(reference.identifier);
        if (base == null || !link.find()) return null;
        try {
            AudioItem video = http.loadItem(manager, new AudioReference(base + link.group(1), null));
            return video != null ? video : AudioReference.NO_TRACK;
        } catch (FriendlyException e) {
            throw new FriendlyException("Video cannot be loaded: " + e.getMessage(), FriendlyException.Severity.COMMON, e);
        }
    }

    @Override
    public boolean isTrackEncodable(AudioTrack track) {
        return false;
    }

    @Override
    public void encodeTrack(AudioTrack track, DataOutput output) {
    }

    @Override
    public AudioTrack decodeTrack(AudioTrackInfo trackInfo, DataInput input) {
        return null;
    }

    @Override
    public void shutdown() {
        http.shutdown();
    }
}
