// Stand-in for Minecraft's ByteBufCodecs: codecs for plain values and collections.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.IntFunction;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public String decode(RegistryFriendlyByteBuf buf) {
            // The length is a fixed four-byte int here, whereas Minecraft writes a VarInt and caps
            // strings at 32767 characters.
            byte[] bytes = new byte[buf.data.getInt()];
            buf.data.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        public void encode(RegistryFriendlyByteBuf buf, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            buf.data.putInt(bytes.length).put(bytes);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Float> FLOAT = new StreamCodec<>() {
        public Float decode(RegistryFriendlyByteBuf buf) { return buf.data.getFloat(); }
        public void encode(RegistryFriendlyByteBuf buf, Float value) { buf.data.putFloat(value); }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = new StreamCodec<>() {
        public Boolean decode(RegistryFriendlyByteBuf buf) { return buf.data.get() != 0; }
        public void encode(RegistryFriendlyByteBuf buf, Boolean value) { buf.data.put((byte) (value ? 1 : 0)); }
    };

    public static <B extends RegistryFriendlyByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec) {
        return new StreamCodec<>() {
            public C decode(B buf) {
                // The size is again a fixed four-byte int, whereas Minecraft's collection codec
                // writes it as a VarInt.
                int size = buf.data.getInt();
                C values = factory.apply(size);
                for (int i = 0; i < size; i++) values.add(codec.decode(buf));
                return values;
            }

            public void encode(B buf, C values) {
                buf.data.putInt(values.size());
                for (V value : values) codec.encode(buf, value);
            }
        };
    }
}
