/*
 * Integer result codes for IBleExcute, whose values overlap between groups, so their meaning
 * depends on which callback receives them.
 */
package com.example.jimiblesdk;

/**
 * Return code
 */
public class Code {

    public static final int TYPE_BLE = 0;
    public static final int TYPE_GPRS = 1;
    public static final int INIT_SUCC = 0;
    public static final int INIT_FAIL = 1;
    public static final int NORMAL_FAIL = 0;
    public static final int GRANTED_FAIL = 1;

}
