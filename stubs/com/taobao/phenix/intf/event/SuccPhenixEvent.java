// Stand-in for the Phenix image loader's success event: the drawable and which cache it came from.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.PhenixTicket;

/**
 * An image arrived: the drawable, and whether it came from the memory or disk cache.
 */
public class SuccPhenixEvent extends PhenixEvent {
    private final BitmapDrawable drawable;
    private final boolean fromMemory;
    private final boolean fromDisk;
    private final boolean intermediate;

    public SuccPhenixEvent(String url, PhenixTicket ticket, BitmapDrawable drawable, boolean fromMemory,
                           boolean fromDisk, boolean intermediate) {
        super(url, ticket);
        this.drawable = drawable;
        this.fromMemory = fromMemory;
        this.fromDisk = fromDisk;
        this.intermediate = intermediate;
    }

    /** drawable */
    public BitmapDrawable a() {
        return drawable;
    }

    /** drawable */
    public BitmapDrawable c() {
        return drawable;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /** from the disk cache */
    public boolean d() {
        return fromDisk;
    }

    /** from the memory cache */
    public boolean e() {
        return fromMemory;
    }

    /** a preview before the final image */
    public boolean f() {
        return intermediate;
    }
}
