/*
 * Callbacks for action success or failure, lock closing, and initialization result.
 */
package br.com.selnoro.carsharing.util;

interface IBleExcute {

        void onSuccess(int action);
        void onFail(int action);
        void onCloseLock();
        void initDone(int errcode);
}
