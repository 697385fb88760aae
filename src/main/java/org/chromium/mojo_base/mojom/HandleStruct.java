/*
 * Mojo struct with a handle at offset 8 and an int flags at offset 12, declared with size 16.
 * deserialize reads the version and then both fields between decoder.c() and decoder.d(). The
 * encoder override writes the fields back at the same offsets.
 */
package org.chromium.mojo_base.mojom;

import org.chromium.mojo.bindings.ab;
import org.chromium.mojo.bindings.g;
import org.chromium.mojo.bindings.h;
import org.chromium.mojo.bindings.k;
import org.chromium.mojo.system.e;
import org.chromium.mojo.system.j;

public final class HandleStruct extends ab {
    /**
     * One entry built from 16 and 0, matching the size passed to super; typeInfo reuses it when
     * encoding.
     */
    private static final g[] fieldInfos = {new g(16, 0)};
    private static final g typeInfo = fieldInfos[0];
    public int flags;
    public j handle;

    public static HandleStruct deserialize(h decoder) {
        if (decoder == null) {
            return null;
        }
        // The finally block pairs this with decoder.d(), so the closing call runs even when a
        // field read throws.
        decoder.c();
        try {
            HandleStruct result = new HandleStruct(decoder.a(fieldInfos).b);
            result.handle = decoder.b(8, false).g();
            result.flags = decoder.b(12);
            return result;
        } finally {
            decoder.d();
        }
    }

    private HandleStruct(int version) {
        super(16, version);
        this.handle = e.a;
    }

    /**
     * Public constructor for building a struct to encode; it uses version 0.
     */
    public HandleStruct() {
        this(0);
    }

    @Override // org.chromium.mojo.bindings.ab
    protected final void a(k encoder1) {
        k encoder0 = encoder1.a(typeInfo);
        // Offsets 8 and 12 must match the reads in deserialize, or fields would be misread.
        encoder0.a(this.handle, 8, false);
        encoder0.a(this.flags, 12);
    }
}
