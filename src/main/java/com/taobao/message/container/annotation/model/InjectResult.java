package com.taobao.message.container.annotation.model;

/**
 * Emitted by a generated binder once everything it injects into its target is in place.
 */
public class InjectResult {
}
