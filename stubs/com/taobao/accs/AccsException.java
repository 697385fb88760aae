// Stand-in for the ACCS long-link SDK: its failure.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
