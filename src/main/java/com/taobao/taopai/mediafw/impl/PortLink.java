/*
 * Represents one connection from a source host's output port to a destination host's input port.
 * Its flags are shared by both hosts for end of stream: 1 means the source signalled it, and 2
 * means it was delivered to the destination.
 */
package com.taobao.taopai.mediafw.impl;

class PortLink {
    public final AbstractMediaNodeHost<?> source;
    public final int sourcePort;
    public final AbstractMediaNodeHost<?> destination;
    public final int destPort;
    public int flags;

    PortLink(AbstractMediaNodeHost<?> source, int sourcePort, AbstractMediaNodeHost<?> destination, int destPort) {
        this.source = source;
        this.sourcePort = sourcePort;
        this.destination = destination;
        this.destPort = destPort;
    }

    public boolean hasFlag(int flag) {
        return 0 < (flags & flag);
    }

    public void setFlag(int flag) {
        flags |= flag;
    }

    public boolean isSource(AbstractMediaNodeHost<?> node) {
        return source == node;
    }

    public AbstractMediaNodeHost<?> getOpposite(AbstractMediaNodeHost<?> node) {
        // Returns destination for any node that is not the destination, including a node that is
        // on neither end.
        return isDestination(node) ? source : destination;
    }

    public boolean isDestination(AbstractMediaNodeHost<?> node) {
        return destination == node;
    }
}
