/*
 * Holds one sorted-time record, identified by a type, a key string and a time, with a column type
 * and left and right deltas stored alongside. equals and hashCode use only type, key and time, so
 * instances that share those three values are treated as one in hash-based collections.
 */
package com.taobao.message.datasdk.orm.model;

public class RippleSortedTimePO {
    /**
     * Values for type; the comment on key pairs 1 with a conversation target id and 2 with a tag.
     */
    public static final int TYPE_CONVERSATION = 1;
    public static final int TYPE_TAG = 2;

    /**
     * Id
     */
    private Long id;

    private int type;
    //conversation type = targetId
    //tag type = tag
    private String key;

    private String columnType;

    private long time;

    private int leftDelta;

    private int rightDelta;

    public RippleSortedTimePO() {
    }

    public RippleSortedTimePO(Long id, int type, String key, String columnType, long time, int leftDelta, int rightDelta) {
        this.id = id;
        this.type = type;
        this.key = key;
        this.columnType = columnType;
        this.time = time;
        this.leftDelta = leftDelta;
        this.rightDelta = rightDelta;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLeftDelta() {
        return leftDelta;
    }

    public void setLeftDelta(int leftDelta) {
        this.leftDelta = leftDelta;
    }

    public int getRightDelta() {
        return rightDelta;
    }

    public void setRightDelta(int rightDelta) {
        this.rightDelta = rightDelta;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    /**
     * Ignores id, columnType, leftDelta and rightDelta, so two records that differ only in those
     * fields are equal. The getClass test means a subclass instance never equals a plain
     * RippleSortedTimePO.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RippleSortedTimePO rippleSortedTimePO = (RippleSortedTimePO) o;

        if (type != rippleSortedTimePO.type) {
            return false;
        }
        if (time != rippleSortedTimePO.time) {
            return false;
        }
        // A null key equals only another null key; otherwise String.equals decides.
        return key != null ? key.equals(rippleSortedTimePO.key) : rippleSortedTimePO.key == null;

    }

    /**
     * Uses the same three fields as equals, so equal records hash alike. The long is folded by
     * XOR-ing its upper half into its lower half: for type 1, key null and time 5, the result is
     * 31*(31*1+0)+5 = 966; for time 2^32+1 the fold gives 2^32, which casts to 0. Changing type,
     * key or time through a setter while the object sits in a hash set leaves it filed under its
     * old hash.
     */
    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }
}
