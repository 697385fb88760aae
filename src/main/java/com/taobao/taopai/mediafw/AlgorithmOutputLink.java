/*
 * Receives a calculated result as an untyped Object, tagged with an integer id.
 */
package com.taobao.taopai.mediafw;

public interface AlgorithmOutputLink {
    void calculatored(int id, Object result);
}
