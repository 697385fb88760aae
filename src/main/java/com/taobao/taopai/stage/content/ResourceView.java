/*
 * Gives indexed access to fixed-stride records in a ByteBuffer described by a ResourceLayout:
 * record i of an entry sits at i times the stride plus that entry's fourth layout slot. Readers
 * and writers take an entry index from indexOfField, not the raw key. They use absolute byte
 * positions, except the bulk writers, which move the position.
 */
package com.taobao.taopai.stage.content;

import java.io.Closeable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class ResourceView implements Closeable {

    /**
     * Shared view with no buffer and zero records; because its layout is empty, its stride is 0.
     */
    public static final ResourceView EMPTY = new ResourceView(null, 0, new ResourceLayout.Builder().build());

    private final int[] layoutOffsets;

    private final int stride;

    private ByteBuffer buffer;

    private FloatBuffer floatBuffer;

    private int count;

    public ResourceView(ByteBuffer buffer, int size, ResourceLayout layout) {
        this.buffer = buffer;

        this.floatBuffer = null != buffer ? buffer.asFloatBuffer() : null;

        this.stride = layout.getType(); //stride

        this.count = size; //count

        this.layoutOffsets = layout.getEntries();

        layout.getNames();

    }

    /**
     * Returns -1 for an unknown key, and passing that -1 to the accessors throws.
     */
    public int indexOfField(int fieldId) {
        return ResourceLayout.findIndex(layoutOffsets, fieldId);
    }


    public void putInt(int fieldId, int dataIndex, int value) {
        int cursor=getByteOffset(fieldId, dataIndex);
        buffer.putInt(cursor,value);
    }

    @Override
    public void close() {
        buffer = null; //清理buffer
        // After close, getCount returns 0 and getClearedBuffer returns null.
        count = 0; //清理count
    }

    public int getCount() {
        return count;
    }

    public ByteBuffer getClearedBuffer() {
        if(buffer != null){
            ((Buffer) buffer).clear();
        }
        return buffer;
    }

    /**
     * E.g. stride 1024, entry value 16 and record 2 give byte 2064.
     */
    public int getByteOffset(int fieldIndex, int dataIndex) {
        return (dataIndex * stride + ResourceLayout.getEntryValue(layoutOffsets, fieldIndex));
    }

    /**
     * 获取buffer某个位置的float值
     *
     * @param fieldId   字段ID
     * @param dataIndex 获取第几个值
     * @param offset    第几个float
     */

    public float getFloat(int fieldId, int dataIndex, int offset) {
        int cursor = getByteOffset(fieldId, dataIndex);

        // offset counts floats, so offset 2 adds 8 bytes.
        int cursor2 = cursor+offset*4;

        float value = buffer.getFloat(cursor2);
        return value;
    }


    /**
     * 修改buffer里某个位置的值
     *
     * @param fieldId   字段ID
     * @param dataIndex 修改第几个字段值
     * @param value     修改值
     */
    public void putFloat(int fieldId, int dataIndex, float value) {
        int cursor = getByteOffset(fieldId, dataIndex);
        buffer.putFloat(cursor,value);
    }

    public void putFourInts(int fieldId, int dataIndex, int x, int y, int x2, int y2) {

        ((Buffer) floatBuffer).clear();

        int cursor = getByteOffset(fieldId, dataIndex);
        ((Buffer) buffer).position(cursor);

        // Relative puts: the four ints fill the 16 bytes starting at cursor, and the buffer
        // position ends 16 bytes later.
        buffer.putInt(x);
        buffer.putInt(y);
        buffer.putInt(x2);
        buffer.putInt(y2);
    }

    public void putFloats(int fieldId, int dataIndex, float[] floats) {

        ((Buffer) floatBuffer).clear();

        int cursor = getByteOffset(fieldId, dataIndex);
        ((Buffer) floatBuffer).position(cursor / 4);
        floatBuffer.put(floats);
    }

}
