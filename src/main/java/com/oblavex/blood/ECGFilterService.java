package com.oblavex.blood;

/**
 * Smooths an ECG trace sample by sample (125 samples/s, one every 8 ms): a first-order high-pass
 * (about 0.5 Hz) takes away the baseline drift, then a 5-sample moving average takes away most of
 * the mains and muscle noise. One instance per trace, since it keeps the previous samples.
 */
public class ECGFilterService implements FilterService {
    private static final float ALPHA = 0.975f;
    private final float[] window = new float[5];
    private int filled;
    private int next;
    private float sum;
    private float lastIn;
    private float lastOut;
    private boolean started;

    @Override
    public float filter(float currentValue) {
        float high;
        if (!started) {
            started = true;
            high = 0;
        } else {
            high = ALPHA * (lastOut + currentValue - lastIn);
        }
        lastIn = currentValue;
        lastOut = high;
        if (filled == window.length) {
            sum -= window[next];
        } else {
            filled++;
        }
        window[next] = high;
        sum += high;
        next = (next + 1) % window.length;
        return sum / filled;
    }
}
