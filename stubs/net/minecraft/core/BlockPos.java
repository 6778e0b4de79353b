// Stand-in for Minecraft's BlockPos: a block's coordinates, packed into a long.
package net.minecraft.core;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record BlockPos(int getX, int getY, int getZ) {
    public static final StreamCodec<RegistryFriendlyByteBuf, BlockPos> STREAM_CODEC = new StreamCodec<>() {
        public BlockPos decode(RegistryFriendlyByteBuf buf) { return of(buf.data.getLong()); }
        public void encode(RegistryFriendlyByteBuf buf, BlockPos pos) { buf.data.putLong(pos.asLong()); }
    };

    // 26 bits of x, 26 of z, 12 of y
    public long asLong() {
        return ((long) getX & 0x3FFFFFF) << 38 | ((long) getZ & 0x3FFFFFF) << 12 | (getY & 0xFFF);
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public String toShortString() {
        return getX + ", " + getY + ", " + getZ;
    }
}
