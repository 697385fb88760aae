// Stand-in for the Phenix image loader's prefetch: loads images ahead into the memory cache.
package com.taobao.phenix.intf;

import java.util.ArrayList;
import java.util.List;

/**
 * Images to load ahead into the memory cache; a() starts them.
 */
public class PhenixPrefetchCreator {
    private final Phenix phenix;
    private final String module;
    private final List<String> urls;

    PhenixPrefetchCreator(Phenix phenix, String module, List<String> urls) {
        this.phenix = phenix;
        this.module = module;
        this.urls = urls == null ? new ArrayList<>() : new ArrayList<>(urls);
    }

    public List<PhenixTicket> a() {
        List<PhenixTicket> tickets = new ArrayList<>();
        for (String url : urls) {
            tickets.add(phenix.load(module, url).fetch());
        }
        return tickets;
    }
}
