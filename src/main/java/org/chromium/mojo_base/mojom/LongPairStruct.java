/*
 * Mojo struct of two longs at offsets 8 and 16, declared with size 24. deserialize takes the
 * version from the header and reads both longs inside a c()/d() pair, and the encoder override
 * writes them back at the same offsets.
 */
package org.chromium.mojo_base.mojom;

import org.chromium.mojo.bindings.ab;
import org.chromium.mojo.bindings.g;
import org.chromium.mojo.bindings.h;
import org.chromium.mojo.bindings.k;

public final class LongPairStruct extends ab {
    private static final g[] fieldInfos = {new g(24, 0)};
    private static final g typeInfo = fieldInfos[0];
    public long firstValue;
    public long secondValue;

    public static LongPairStruct deserialize(h decoder) {
        if (decoder == null) {
            return null;
        }
        // decoder.d() in the finally block runs even when a read throws, so the pair stays
        // balanced.
        decoder.c();
        try {
            LongPairStruct result = new LongPairStruct(decoder.a(fieldInfos).b);
            result.firstValue = decoder.c(8);
            result.secondValue = decoder.c(16);
            return result;
        } finally {
            decoder.d();
        }
    }

    private LongPairStruct(int version) {
        super(24, version);
    }

    /**
     * Public constructor for building a struct to encode; it uses version 0.
     */
    public LongPairStruct() {
        this(0);
    }

    @Override // org.chromium.mojo.bindings.ab
    protected final void a(k encoder1) {
        k encoder0 = encoder1.a(typeInfo);
        // These offsets must match deserialize, 8 for firstValue and 16 for secondValue, or the
        // two values would come back swapped.
        encoder0.a(this.firstValue, 8);
        encoder0.a(this.secondValue, 16);
    }
}
