// Stand-in for the YouTube source plug-in's Client: a way of asking YouTube for a video.
package dev.lavalink.youtube.clients.skeleton;

public interface Client {
}
