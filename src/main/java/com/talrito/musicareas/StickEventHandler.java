/*
 * Turns right-clicks on blocks while holding a stick into area actions on the server. Sneaking
 * marks corners: the first click stores a pending corner for that player, the second creates a
 * default MusicArea between the two blocks, adds it to the level's MusicAreaManager and syncs.
 * Without sneaking, clicking inside an area sends that player an OpenMusicSettingsPacket.
 */
package com.talrito.musicareas;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = MusicAreas.MODID)
public class StickEventHandler {

    /**
     * Pending first corner per player UUID; an entry exists only between a player's first and
     * second sneak-click.
     */
    private static final Map<UUID, BlockPos> firstPositions = new HashMap<>();

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        ItemStack stack = event.getItemStack();
        BlockPos pos = event.getPos();

        if (stack.is(Items.STICK)) {
            if (player.isShiftKeyDown()) {
                // workflow: sneak + right-click to mark corners
                if (level.isClientSide) return;

                if (!firstPositions.containsKey(player.getUUID())) {
                    firstPositions.put(player.getUUID(), pos);
                    player.displayClientMessage(Component.literal("§aPosition 1 set at: " + pos.toShortString()), true);
                } else {
                    // remove both reads and clears the pending corner, so a third sneak-click
                    // starts a new area; clicking (1,64,1) then (10,70,10) creates one area from
                    // those two corners.
                    BlockPos pos1 = firstPositions.remove(player.getUUID());
                    // New areas start with an empty URL, volume 1.0 and visible set to true.
                    MusicArea area = new MusicArea(pos1, pos, "", 1.0f, true);
                    MusicAreaManager manager = MusicAreaManager.get(level);
                    manager.addArea(area);
                    manager.sync(level);
                    player.displayClientMessage(Component.literal("§aArea created between " + pos1.toShortString() + " and " + pos.toShortString()), true);
                    // Only the second click cancels the event; the first click still lets the
                    // block's normal interaction happen.
                    event.setCanceled(true);
                }
            } else {
                // GUI settings
                if (level.isClientSide) return;
                MusicAreaManager manager = MusicAreaManager.get(level);

                if (manager != null) {
                    MusicArea area = manager.getAreaAt(pos);
                    if (area != null) {
                        // The packet carries the area's first corner rather than the clicked
                        // block, together with its current URL, volume and visibility.
                        PacketDistributor.sendToPlayer((ServerPlayer) player, new NetworkHandler.OpenMusicSettingsPacket(area.getPos1(), area.getUrl(), area.getVolume(), area.isVisible()));
                        event.setCanceled(true);
                    }
                }
            }
        }
    }
}
