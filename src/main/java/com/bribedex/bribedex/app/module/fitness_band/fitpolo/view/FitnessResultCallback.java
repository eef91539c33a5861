/*
 * Callback taking an integer order id and a response string in a single call.
 */
package com.bribedex.bribedex.app.module.fitness_band.fitpolo.view;

public interface FitnessResultCallback {
    void onResult(int orderId, String response);
}
