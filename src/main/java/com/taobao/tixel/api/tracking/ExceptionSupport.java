/*
 * Turns a throwable into an integer code. Both public classifiers first unwrap one cause from a
 * RuntimeException and then one from a MediaPipelineException. getPlatformErrorCode returns a code
 * carried by the exception itself, or 0. classifyError maps exception kinds, errno values and
 * IOException messages onto fixed codes, falling back to 50000.
 */
package com.taobao.tixel.api.tracking;

import android.media.MediaCodec;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Maps exceptions to error codes.
 */
@SuppressWarnings("ConstantConditions")
public class ExceptionSupport {
    /**
     * Obtain an error code for IOException.
     *
     * @param throwable The exception to be classified.
     * @param message Message extracted from throwable of which never null.
     * @return The error code.
     */
    private static int classifyIOMessage(@NonNull Throwable throwable, @NonNull String message) {
        // Compares the exact class, so IOException subclasses skip the message checks and get
        // 50000.
        Class<?> type = throwable.getClass();
        if (IOException.class == type) {
            if (message.contains("Failed to instantiate extractor")) {
                return 50003;
            } else if (message.contains("setDataSource failed:")) {
                return 50003;
            }
        }
        return 50000;
    }

    public static int getPlatformErrorCode(Throwable e) {
        // Only one level is unwrapped, and a RuntimeException with no cause is kept as is.
        if (e instanceof RuntimeException) {
            Throwable cause = e.getCause();
            if (null != cause) {
                e = cause;
            }
        }

        // The cause may be null here; null fails every instanceof below, so the method returns 0.
        if (e instanceof MediaPipelineException) {
            e = e.getCause();
        }
        if (e instanceof PlatformIOException) {
            PlatformIOException errorCodeException = (PlatformIOException) e;
            return errorCodeException.code;
        }
        // MediaCodec.CodecException.getErrorCode needs API 23 (M), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (e instanceof MediaCodec.CodecException) {
                return ((MediaCodec.CodecException) e).getErrorCode();
            }
        }
        return 0;
    }

    /**
     * Obtain an error code for the exception.
     *
     * @param throwable The exception to be classified.
     * @return The error code.
     */
    public static int classifyError(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            Throwable cause = throwable.getCause();
            if (null != cause) {
                throwable = cause;
            }
        }
        if (throwable instanceof MediaPipelineException) {
            throwable = throwable.getCause();
        }
        if (throwable instanceof IOException) {
            if (throwable instanceof FileNotFoundException) {
                return 50003;
            }
            if (throwable instanceof PlatformIOException) {
                int errno = ((PlatformIOException) throwable).code;
                // Negative codes are flipped, so -28 and 28 both give 50001 and -2 gives 50003.
                if (errno < 0) {
                    errno = -errno;
                }
                switch (errno) {
                    case 28:
                        return 50001;
                    case 2:
                        return 50003;
                    default:
                        return 50000;
                }
            }
            // An IOException with a null message skips the message checks and ends at 50000.
            String errorMessage = throwable.getMessage();
            if (null != errorMessage) {
                return classifyIOMessage(throwable, errorMessage);
            }
        }
        // CodecException exists from API 21 (LOLLIPOP); any codec failure maps to 20004 whatever
        // its own error code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (throwable instanceof MediaCodec.CodecException) {
                return 20004;
            }
        }
        return 50000;
    }

    /**
     * Returns "" only for a null throwable; a throwable without a message still yields null.
     */
    public static String getMessageOrEmpty(@Nullable Throwable throwable) {
        return null != throwable ? throwable.getMessage() : "";
    }
}
