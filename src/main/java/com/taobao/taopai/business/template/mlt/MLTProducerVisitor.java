/*
 * Visitor with one visit overload per producer class, reached through a producer's accept, as
 * MLTPlaylistElement shows.
 */
package com.taobao.taopai.business.template.mlt;

public interface MLTProducerVisitor {
    void visit(MLTBlankElement producer);

    void visit(MLTPlaylistEntryElement producer);

    void visit(MLTPlaylistElement producer);

    void visit(MLTTractorElement producer);

    void visit(MLTTrackElement producer);

    void visit(MLTBasicProducerElement producer);
}
