// Replacement for the MAVLink Java library's MAVLinkPayload: little-endian fields in a byte buffer.
package com.MAVLink.Messages;

public class MAVLinkPayload {
    public static final int MAX_PAYLOAD_SIZE = 255;
    final byte[] data = new byte[MAX_PAYLOAD_SIZE];
    private int size;
    private int index;

    public int size() { return size; }

    public void resetIndex() { index = 0; }

    public MAVLinkPayload putByte(byte v) {
        if (size < MAX_PAYLOAD_SIZE) data[size++] = v;
        return this;
    }

    public MAVLinkPayload putShort(short v) { return putByte((byte) v).putByte((byte) (v >> 8)); }

    public MAVLinkPayload putInt(int v) { return putShort((short) v).putShort((short) (v >> 16)); }

    public MAVLinkPayload putLong(long v) { return putInt((int) v).putInt((int) (v >> 32)); }

    public MAVLinkPayload putFloat(float v) { return putInt(Float.floatToIntBits(v)); }

    /** Writes exactly n bytes of a (zero-padded). */
    public MAVLinkPayload putBytes(byte[] a, int n) {
        for (int i = 0; i < n; i++) putByte(a != null && i < a.length ? a[i] : 0);
        return this;
    }

    /** Past the end it reads 0, as a short v1 payload would. */
    public byte getByte() { return index < size ? data[index++] : 0; }

    public short getShort() { return (short) ((getByte() & 0xFF) | (getByte() << 8)); }

    public int getInt() { return (getShort() & 0xFFFF) | (getShort() << 16); }

    public long getLong() { return (getInt() & 0xFFFFFFFFL) | ((long) getInt() << 32); }

    public float getFloat() { return Float.intBitsToFloat(getInt()); }

    public void getBytes(byte[] a) {
        for (int i = 0; i < a.length; i++) a[i] = getByte();
    }
}
