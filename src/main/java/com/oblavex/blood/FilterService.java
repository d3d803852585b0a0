/*
 * Declares a one-method contract mapping each incoming float to its filtered value.
 */
package com.oblavex.blood;

public interface FilterService {

    float filter(float currentValue);
}
