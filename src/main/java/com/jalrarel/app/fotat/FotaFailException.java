package com.jalrarel.app.fotat;

/**
 * A firmware transfer to the watch that could not be done; the message says why.
 */
public class FotaFailException extends Exception {
    public FotaFailException(String message) {
        super(message);
    }
}
