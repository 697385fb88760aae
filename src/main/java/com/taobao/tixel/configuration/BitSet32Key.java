package com.taobao.tixel.configuration;

/**
 * A set of up to 32 flags kept in one int; names[i] is the name of the flag bits[i].
 */
public class BitSet32Key extends Key<Integer> {
    /**
     * Default used when a configuration supplies no value for this key.
     */
    public final int value;
    public final String[] names;
    public final int[] bits;

    private BitSet32Key(String name, int value, String[] names, int[] bits) {
        super(name);
        this.value = value;
        this.names = names;
        this.bits = bits;
    }

    public static BitSet32Key create(String name, int value, String[] names, int[] bits) {
        return new BitSet32Key(name, value, names, bits);
    }
}
