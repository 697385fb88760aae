package com.taobao.taopai.mediafw;

/**
 * This is simply a marker interface. It has no methods.
 * <p>
 * The purpose of this is for typing. void setPort(ConsumerPort port) is agnostic to the type of the port. In the node implementation which receives such a port, the node will probably do something along the lines of `if (port instanceof ExplicitPort) { node.setMyPort((ExplicitPort)port) }`.
 * <p>
 * By crafting complex type hierarchies of multiple magic-methods interfaces, we "know" at compile-time that the node is behaving correctly.
 * <p>
 * e.g. if you have two ports which have extremely different setup/teardown semantics, i.e. ESDS and ASDS, you would never want to inadvertently mix them up. By narrowing the semantics of the port to say "I want to read a sample synchronously", you know that the bug is in the node source, not the consumer's implementation
 */
public interface ConsumerPort {}
