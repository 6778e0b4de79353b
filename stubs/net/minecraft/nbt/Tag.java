// Stand-in for Minecraft's NBT Tag: a value that can be saved.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    byte TAG_COMPOUND = 10;
}
