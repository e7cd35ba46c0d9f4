/*
 * Callbacks from BleUtil: initDone arrives on its download thread and the others on the Bluetooth
 * callback thread, so none of them runs on the main thread.
 */
package com.example.jimiblesdk;

public interface IBleExcute {

    /**
     * Initialize complete
     *
     * @param code Code.INIT_SUCC or Code.INIT_FAIL
     */
    void initDone(int code);

    /**
     * Unlock successful
     * @param type Code.TYPE_BLE or Code.TYPE_GPRS
     */
    void onSuccess(int type);

    /**
     *  Unlock failed
     * @param reason failure code
     */
    void onFail(int reason);

    /**
     * Lock closed
     */
    void onCloseLock();

}
