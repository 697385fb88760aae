/*
 * Logger that writes every level to the one PrintStream given at construction; each public level
 * method only picks a one-letter code and delegates to the shared private formatter.
 */
package com.taobao.tixel.logging;

import java.io.PrintStream;

public final class StreamLogger extends Logger {

    private final PrintStream output;

    public StreamLogger(final PrintStream output) {
        this.output = output;
    }

    @Override
    public void debug(String tag, String message, Throwable err) {
        this.write('D', tag, message, err);
    }

    @Override
    public void verbose(String tag, String message, Throwable err) {
        this.write('V', tag, message, err);
    }

    @Override
    public void warn(String tag, String message, Throwable err) {
        this.write('W', tag, message, err);
    }

    @Override
    public void error(String tag, String message, Throwable err) {
        this.write('E', tag, message, err);
    }

    @Override
    public void info(String tag, String message, Throwable err) {
        this.write('I', tag, message, err);
    }

    /**
     * Prints one line as "[level, tag] message", for example debug("Cam", "opened", null) gives
     * "[D, Cam] opened"; a non-null error then adds its stack trace to the same stream.
     */
    private void write(char level, String tag, String message, Throwable err) {
        output.print('[');
        output.print(level);
        output.print(", ");
        output.print(tag);
        output.print("] ");
        output.println(message);
        if (null != err) {
            err.printStackTrace(output);
        }
    }
}
