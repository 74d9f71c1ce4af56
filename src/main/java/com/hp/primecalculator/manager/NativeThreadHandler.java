/*
 * Declares the native entry point that runs the calculator core's calculation loop.
 */
package com.hp.primecalculator.manager;

/**
 * The calculator core's own calculation loop.
 */
public class NativeThreadHandler {
    public static native void CalculationThread();
}
