// Stand-in for Minecraft's ServerLevel: the server's world, its players and its saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();

    /**
     * Built from a folder alone, whereas Minecraft's ServerLevel takes the server, the dimension
     * and many more arguments.
     */
    public ServerLevel(Path folder) {
        super(false);
        this.dataStorage = new DimensionDataStorage(folder);
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public List<ServerPlayer> players() {
        return players;
    }
}
