/*
 * Mojo union that carries either a byte array under tag 0 or a HandleStruct under tag 1. Encoding
 * writes 16, the tag at offset + 4 and the chosen value at offset + 8, and deserialize reads the
 * same layout back.
 */
package org.chromium.mojo_base.mojom;

import org.chromium.mojo.bindings.ac;
import org.chromium.mojo.bindings.g;
import org.chromium.mojo.bindings.h;
import org.chromium.mojo.bindings.k;

public final class DataUnion extends ac {
    public static final boolean assertionsDisabled = !DataUnion.class.desiredAssertionStatus();
    public byte[] bytesValue;
    public HandleStruct structValue;

    @Override // org.chromium.mojo.bindings.ac
    protected final void a(k encoder, int offset) {
        encoder.a(16, offset);
        encoder.a(this.a_4, offset + 4);
        int i = this.a_4;
        // Only tags 0 and 1 write a payload; any other tag leaves the value slot unwritten.
        if (i == 0) {
            encoder.a(this.bytesValue, offset + 8, 0);
        } else if (i == 1) {
            encoder.a(this.structValue, offset + 8);
        }
    }

    public static final DataUnion deserialize(h decoder, int offset) {
        g c = decoder.a(offset);
        // When c.a is 0 the union counts as absent, so deserialize returns null instead of an
        // empty DataUnion.
        if (c.a == 0) {
            return null;
        }
        DataUnion result = new DataUnion();
        // An unknown tag returns a DataUnion with neither value set and a_4 not assigned here.
        int i = c.b;
        if (i == 0) {
            result.bytesValue = decoder.b(offset + 8, 0);
            result.a_4 = 0;
        } else if (i == 1) {
            result.structValue = HandleStruct.deserialize(decoder.a(offset + 8, false));
            result.a_4 = 1;
        }
        return result;
    }
}
