// Stand-in for the YouTube source plug-in's Music client (the stand-in source needs no clients).
package dev.lavalink.youtube.clients;

import dev.lavalink.youtube.clients.skeleton.Client;

public class Music implements Client {
}
