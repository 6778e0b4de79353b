// Stand-in for Minecraft's RegistryFriendlyByteBuf: a packet's bytes, written then read.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class RegistryFriendlyByteBuf {
    public final ByteBuffer data = ByteBuffer.allocate(1 << 20);
}
