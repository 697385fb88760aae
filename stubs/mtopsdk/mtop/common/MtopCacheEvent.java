// Stand-in for the mtop gateway's cached-response event.
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Carries one cached mtop response to its listeners.
 */
public class MtopCacheEvent {
    private final MtopResponse mtopResponse;

    public MtopCacheEvent(MtopResponse mtopResponse) {
        this.mtopResponse = mtopResponse;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }
}
