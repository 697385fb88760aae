/*
 * Formats android.media.MediaPlayer error codes for log lines: describe joins the raw pair with
 * symbolic names from whatName and extraName, which fall back to the number itself.
 */
package com.uc.media.impl;

import android.media.MediaPlayer;

/**
 * Names of android.media.MediaPlayer error codes, for logs.
 */
final class PlayerErrors {
    private PlayerErrors() {
    }

    static String describe(int what, int extra) {
        // Example: describe(100, 0) gives "(100, 0) MEDIA_ERROR_SERVER_DIED/0", since 0 matches no
        // named extra code.
        return "(" + what + ", " + extra + ") " + whatName(what) + "/" + extraName(extra);
    }

    private static String whatName(int what) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                return "MEDIA_ERROR_UNKNOWN";
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return "MEDIA_ERROR_SERVER_DIED";
            default:
                return String.valueOf(what);
        }
    }

    /**
     * Only four extra codes are named; any other value prints as its number.
     */
    private static String extraName(int extra) {
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                return "MEDIA_ERROR_IO";
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return "MEDIA_ERROR_MALFORMED";
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return "MEDIA_ERROR_UNSUPPORTED";
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return "MEDIA_ERROR_TIMED_OUT";
            default:
                return String.valueOf(extra);
        }
    }
}
