package com.jalrarel.app.fotat;

/**
 * How far a firmware transfer to the watch has come: percent sent (0..100) and the last status text.
 */
public class Progress {
    public int percent;
    public String message;

    @Override
    public String toString() {
        return "Progress{percent=" + percent + ", message='" + message + "'}";
    }
}
