// Stand-in for Minecraft's Player: where it stands, whether it sneaks and what it holds.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final UUID uuid;
    public BlockPos position = new BlockPos(0, 64, -20);
    public boolean sneaking;
    public ItemStack mainHandItem = new ItemStack(Items.STICK);

    public Player(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() { return level; }
    public BlockPos blockPosition() { return position; }
    public boolean isShiftKeyDown() { return sneaking; }
    public UUID getUUID() { return uuid; }

    // the message reaches the one client, on the action bar or in the chat
    public void displayClientMessage(Component message, boolean actionBar) {
        Minecraft.getInstance().gui.show(actionBar ? "[Action bar] " : "[Chat] ", message);
    }
}
