package com.daldafen.lite.core.image.library;

/**
 * Defines a set of rules for the presentation of images.
 */
public interface IImageEffect {}
