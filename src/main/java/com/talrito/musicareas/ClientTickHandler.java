/*
 * On each tick of the local client player, finds the first synced area that contains the player
 * and starts, switches or stops playback through AudioManager. currentAreaId remembers the area
 * the player was in on the previous tick, and changes are detected against it.
 */
package com.talrito.musicareas;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = MusicAreas.MODID, value = Dist.CLIENT)
public class ClientTickHandler {
    private static String currentAreaId = null;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // PlayerTickEvent also fires for other players and on the server; only the local client
        // player drives audio.
        if (!player.level().isClientSide || player != Minecraft.getInstance().player) return;

        BlockPos pos = player.blockPosition();
        List<MusicArea> areas = ClientAreaManager.getAreas();

        MusicArea activeArea = null;
        // When areas overlap, the first one in list order wins.
        for (MusicArea area : areas) {
            if (area.isWithin(pos)) {
                activeArea = area;
                break;
            }
        }

        if (activeArea != null) {
            // The id is pos1's short string, such as "10, 64, 5", and has to match the id later
            // passed to stop.
            String areaId = activeArea.getPos1().toShortString();
            if (currentAreaId == null || !currentAreaId.equals(areaId)) {
                if (currentAreaId != null) AudioManager.stop(currentAreaId);
                currentAreaId = areaId;
                if (!activeArea.getUrl().isEmpty()) {
                    AudioManager.play(activeArea.getUrl(), areaId, activeArea.getVolume());
                }
            } else {
                // Same area as last tick: only the volume is refreshed, so synced volume changes
                // apply without a restart.
                AudioManager.updateVolume(areaId, activeArea.getVolume());
            }
        } else {
            if (currentAreaId != null) {
                // Stops every area's player, including ones started from the settings screen.
                AudioManager.stopAll();
                currentAreaId = null;
            }
        }
    }
}
