/*
 * Fixed values used by BleUtil: the query base that the factory id is appended to, the handshake
 * command passed through MtlunCrypt.b before it is written, and the status strings compared
 * against a lock reply. The status strings must stay uppercase, because bytesToHexStr uppercases
 * the reply. The UUIDs name the lock service, its write and notify characteristics, and the
 * notification configuration descriptor. URL and the UUIDs are not final, so any code can reassign
 * them.
 */
package com.example.jimiblesdk;

import java.util.UUID;

public class Constant {

    /**
     * Query mac url
     */
    public static String URL = "http://down.vendorcloud.example/appMacsdk?factory=";

    /**
     * Shake hand command
     */
    public static final String SHAKE_HAND_COMMAND = "03";

    /**
     * Unlock ble success code
     */
    public static final String SUCCESS_BLE_CODE = "4254520302";
    /**
     * Unlock ble fail code
     */
    public static final String FAIL_CODE = "4254520300";
    /**
     * Close code
     */
    public static final String CLOSE_CODE = "4254520301";

    /**
     * Unlock GPRS success
     */
    public static final String SUCCESS_GPRS_CODE = "4254520307";

    /**
     * ble service, characteristic and descriptor UUIDs
     */
    public static UUID LOCK_SERVICE_UUID = UUID.fromString("0000fe00-0000-1000-8000-00805f9b34fb");
    public static UUID LOCK_WRITE_UUID = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");
    public static UUID LOCK_READ_UUID = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");
    public static UUID NOTIFICATION_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

}
