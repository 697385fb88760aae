// Stand-in for the Duktape JS engine: a failure of the engine or the script.
package com.squareup.duktape;

public class DuktapeException extends RuntimeException {
    public DuktapeException(String message) {
        super(message);
    }
}
