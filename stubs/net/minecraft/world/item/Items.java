// Stand-in for Minecraft's Items: the one item the mod names.
package net.minecraft.world.item;

public class Items {
    public static final Item STICK = new Item();
}
