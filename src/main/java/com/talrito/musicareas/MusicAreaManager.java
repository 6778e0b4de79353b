/*
 * Server-side store of one dimension's music areas, saved with the level under "music_areas" and
 * sent to clients as a full list. get loads or creates the instance. addArea and removeArea mark
 * it dirty so the game writes it out via save. sync pushes a copy of the list to every player in
 * the level, which also happens on each login.
 */
package com.talrito.musicareas;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = MusicAreas.MODID)
public class MusicAreaManager extends SavedData {
    private final List<MusicArea> areas = new ArrayList<>();

    public static MusicAreaManager get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            DimensionDataStorage storage = serverLevel.getDataStorage();
            // Later calls return the same instance; load runs only when saved data exists,
            // otherwise the no-argument constructor is used.
            return storage.computeIfAbsent(new Factory<>(MusicAreaManager::new, MusicAreaManager::load), "music_areas");
        }
        // Client levels have no saved data, so callers get null and must check for it.
        return null;
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MusicAreaManager manager = get(player.level());
            if (manager != null) {
                // Sent to every player in the joining player's level, not only the one who logged
                // in.
                manager.sync(player.level());
            }
        }
    }

    public void sync(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            // The list is copied so later edits do not change the packet being sent.
            NetworkHandler.SyncMusicAreasPacket packet = new NetworkHandler.SyncMusicAreasPacket(new ArrayList<>(areas));
            for (ServerPlayer player : serverLevel.players()) {
                PacketDistributor.sendToPlayer(player, packet);
            }
        }
    }

    public void addArea(MusicArea area) {
        areas.add(area);
        // Without setDirty the change would not be written to disk.
        setDirty();
    }

    public void removeArea(MusicArea area) {
        // Matching uses equals, which MusicArea does not override, so only the same instance is
        // removed.
        areas.remove(area);
        setDirty();
    }

    public List<MusicArea> getAreas() {
        // Returns the live backing list, not a copy.
        return areas;
    }
    
    public MusicArea getAreaAt(BlockPos pos) {
        // First match in list order, the same rule the client tick handler uses.
        for (MusicArea area : areas) {
            if (area.isWithin(pos)) return area;
        }
        return null;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (MusicArea area : areas) {
            list.add(area.save());
        }
        tag.put("areas", list);
        return tag;
    }

    public static MusicAreaManager load(CompoundTag tag, HolderLookup.Provider provider) {
        MusicAreaManager manager = new MusicAreaManager();
        // getList yields an empty list when "areas" is missing, giving a manager with no areas.
        ListTag list = tag.getList("areas", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            manager.areas.add(MusicArea.load(list.getCompound(i)));
        }
        return manager;
    }
}
