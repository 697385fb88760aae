package com.uc.webkit;

/** A file picker that a dialog handler opens for a page's file input. */
public abstract class FileChooser {
}
