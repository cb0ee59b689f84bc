/*
 * Holds one static debug flag, which starts out false.
 */
package com.android.AtomOptimize_android;

public class MyDebug {
    static boolean debug = false;
}
