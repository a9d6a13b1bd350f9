package net.minecraft.network;

import java.nio.ByteBuffer;

import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft's FriendlyByteBuf: written, then flipped and read back. */
public class FriendlyByteBuf {
    /**
     * Fixed at 1 MiB and needs flip() before reading, unlike Minecraft's growable buffer with
     * separate read and write indexes.
     */
    private final ByteBuffer buffer = ByteBuffer.allocate(1 << 20);

    public FriendlyByteBuf flip() {
        buffer.flip();
        return this;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            buffer.put((byte) (value & 0x7F | 0x80));
            value >>>= 7;
        }
        buffer.put((byte) value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buffer.get();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public void writeBoolean(boolean value) { buffer.put((byte) (value ? 1 : 0)); }
    public boolean readBoolean() { return buffer.get() != 0; }
    public void writeBlockPos(BlockPos pos) { buffer.putLong(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(buffer.getLong()); }
}
