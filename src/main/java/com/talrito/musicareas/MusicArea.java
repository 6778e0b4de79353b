/*
 * A music zone between two corner positions, with a URL, a volume and a visibility flag. It is
 * sent to clients through STREAM_CODEC and stored as NBT through save and load.
 */
package com.talrito.musicareas;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class MusicArea {
    /**
     * composite encodes these fields in this order and decodes by passing them, in the same order,
     * to the five-argument constructor, so both lists must stay aligned.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MusicArea> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, MusicArea::getPos1,
            BlockPos.STREAM_CODEC, MusicArea::getPos2,
            ByteBufCodecs.STRING_UTF8, MusicArea::getUrl,
            ByteBufCodecs.FLOAT, MusicArea::getVolume,
            ByteBufCodecs.BOOL, MusicArea::isVisible,
            MusicArea::new
    );

    private BlockPos pos1;
    private BlockPos pos2;
    private String url;
    private float volume;
    private boolean visible;

    /**
     * Defaults to full volume and visible.
     */
    public MusicArea(BlockPos pos1, BlockPos pos2, String url) {
        this(pos1, pos2, url, 1.0f, true);
    }

    public MusicArea(BlockPos pos1, BlockPos pos2, String url, float volume, boolean visible) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.url = url;
        this.volume = volume;
        this.visible = visible;
    }

    public BlockPos getPos1() { return pos1; }
    public BlockPos getPos2() { return pos2; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    /**
     * Only X and Z are checked, inclusive at both ends, so height is ignored. Example: corners
     * (10, 64, 5) and (0, 70, -3) cover x 0..10 and z -3..5, so (0, 200, 5) is within.
     */
    public boolean isWithin(BlockPos pos) {
        int minX = Math.min(pos1.getX(), pos2.getX());
        int maxX = Math.max(pos1.getX(), pos2.getX());
        int minZ = Math.min(pos1.getZ(), pos2.getZ());
        int maxZ = Math.max(pos1.getZ(), pos2.getZ());

        return pos.getX() >= minX && pos.getX() <= maxX &&
               pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Each position is packed into one long and read back with BlockPos.of.
        tag.putLong("pos1", pos1.asLong());
        tag.putLong("pos2", pos2.asLong());
        tag.putString("url", url);
        tag.putFloat("volume", volume);
        tag.putBoolean("visible", visible);
        return tag;
    }

    public static MusicArea load(CompoundTag tag) {
        // Tags without a volume or visible key load as 1.0 and visible.
        return new MusicArea(
            BlockPos.of(tag.getLong("pos1")),
            BlockPos.of(tag.getLong("pos2")),
            tag.getString("url"),
            tag.contains("volume") ? tag.getFloat("volume") : 1.0f,
            !tag.contains("visible") || tag.getBoolean("visible")
        );
    }
}
