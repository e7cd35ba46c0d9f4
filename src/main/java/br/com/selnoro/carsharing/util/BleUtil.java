/*
 * Unlocks a Bluetooth LE lock, but only when the requested MAC matches an entry of an encrypted
 * allow-list that is read from an app asset. init must run first: it stores the context and
 * IBleExcute listener and loads the list, and unLock does nothing until that has worked. unLock
 * then connects over GATT, and the callbacks pass control along a chain: service discovery,
 * notifyRunnable enabling notifications, a handshake write, then an unlock write built from the
 * lock's reply. Each step shares state on the singleton, and the lock's status notifications are
 * reported back through IBleExcute.
 */
package br.com.selnoro.carsharing.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.jimiblesdk.Code;
import com.example.jimiblesdk.Constant;
import com.example.jimiblesdk.IBleExcute;
import com.mtlun.crypt.MtlunCrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class BleUtil {
    /**
     * Message codes for MyHandler: SHAKE_HAND sends the handshake write and OPEN_LOCK sends the
     * unlock write.
     */
    private static final int SHAKE_HAND = 0;

    private static final int OPEN_LOCK = 1;

    private WeakReference<Context> mContext;

    private BluetoothGattCallback mBluetoothGattCallback;

    private BluetoothGattService mLockService;

    private BluetoothDevice mDevice;

    private BluetoothGatt mGatt;

    /**
     * The authorized MAC for the current request, without colons and spelled as the caller gave
     * it; an empty string means no match.
     */
    private String mac = "";

    /**
     * Encrypted allow-list entries from the asset, decrypted one at a time in unLock.
     */
    private String[] macs;

    private BluetoothAdapter mAdapter;

    private MyHandler mHandler;

    /**
     * Twelve hex digits from the lock's 20-digit notification, which unLockCommand combines with
     * the MAC.
     */
    private String mData;

    private String onlySign;

    private IBleExcute mBleExcute;

    /**
     * Set once the notification descriptor write completes; while true, unLock sends the unlock
     * command without reconnecting.
     */
    private boolean isConnected = false;

    /**
     * The single instance; methods read and write all state through this reference.
     */
    private static BleUtil bleUtil;

    private boolean initDone = false;

    private BleUtil() {
    }

    public static synchronized BleUtil getInstance() {
        if (bleUtil == null) {
            bleUtil = new BleUtil();
        }
        return bleUtil;
    }

    /**
     * Must precede unLock. The no-argument Handler binds to the looper of the calling thread, so
     * the handshake and unlock writes run on that thread.
     */
    public void init(Context context, IBleExcute iBleExcute) {
        bleUtil.mContext = new WeakReference<>(context);
        bleUtil.mBleExcute = iBleExcute;
        bleUtil.mHandler = new MyHandler();
        startSystem();
    }

    /**
     * Loads the list only once. Any exception, such as a missing asset, is printed and leaves
     * initDone false, so every later unLock call is a no-op.
     */
    private void startSystem() {
        if (!bleUtil.initDone) {
            try {
                InputStream is = bleUtil.mContext.get().getAssets().open("bleSDKmacs.txt");
                bleUtil.macs = streamToString(is).split(",");
                bleUtil.initDone = true;
                bleUtil.mBleExcute.initDone(0);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unLock(String mac) {
        if (bleUtil.initDone) {
            // Reset so that a MAC authorized by an earlier call cannot carry over.
            bleUtil.mac = "";
            if (mac != null && !mac.isEmpty()) {
                if (bleUtil.macs != null) {
                    // only MACs listed (encrypted) in the asset file are allowed
                    for (String bleTag : bleUtil.macs) {
                        // Each entry is decrypted and compared with the argument ignoring case;
                        // the first match is kept.
                        String mac0 = MtlunCrypt.a(bleUtil.mContext.get()).a(bleTag);
                        bleUtil.mac = "";
                        if (mac0.equalsIgnoreCase(mac)) {
                            bleUtil.mac = mac;
                            break;
                        }
                    }
                }
            }
            // An unauthorized MAC only shows a toast; the existing connection is left untouched.
            if (bleUtil.mac == null || bleUtil.mac.equals("")) {
                Toast.makeText(bleUtil.mContext.get(), "unauthorized device",
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Another lock than the cached device: its connection is dropped first.
            if (bleUtil.mDevice != null && !bleUtil.mDevice.getAddress().replace(":", "").equalsIgnoreCase(bleUtil.mac)) {
                disConnect();
            }
            // disConnect clears the adapter, so it is fetched again here.
            if (bleUtil.mAdapter == null) {
                bleUtil.mAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (!bleUtil.mAdapter.isEnabled()) {
                bleUtil.mAdapter.enable();
            }
            if (bleUtil.mBluetoothGattCallback == null) {
                bleUtil.mBluetoothGattCallback = new MyBluetoothGattCallback();
            }
            // insert ':' between byte pairs to form the device address
            StringBuilder sb = new StringBuilder();
            // Adds a colon after every second character except the last, so "AABBCCDDEEFF" becomes
            // "AA:BB:CC:DD:EE:FF".
            for (int i = 0; i < bleUtil.mac.length(); i++) {
                sb.append(bleUtil.mac.charAt(i));
                if (i % 2 == 1) {
                    if (i != bleUtil.mac.length() - 1) {
                        sb.append(":");
                    }
                }
            }
            // The device is reused across calls and is only resolved again after disConnect
            // cleared it.
            if (bleUtil.mDevice == null) {
                bleUtil.mDevice = bleUtil.mAdapter.getRemoteDevice(sb.toString());
            }
            if (bleUtil.mDevice != null) {
                // Already connected with notifications on, so the handshake is skipped and the
                // unlock write reuses the last mData.
                if (bleUtil.isConnected) {
                    bleUtil.mHandler.sendEmptyMessage(OPEN_LOCK);
                } else {
                    // autoConnect is false; the flow continues in MyBluetoothGattCallback.
                    bleUtil.mDevice.connectGatt(bleUtil.mContext.get(), false, bleUtil.mBluetoothGattCallback);
                }
            }
        }
    }

    public String getOnlySign() {
        // Null until a 14-digit notification has arrived.
        return bleUtil.onlySign;
    }

    private void shakeHandCommand() {
        operateLock(MtlunCrypt.b("03"));
    }

    private void unLockCommand() {
        operateLock(MtlunCrypt.a(bleUtil.mContext.get()).a(bleUtil.mac.toLowerCase(), bleUtil.mData));
    }

    /**
     * Clears every cached connection object, including the callback, so the next unLock builds all
     * of them again.
     */
    public void disConnect() {
        if (bleUtil.mGatt != null) {
            bleUtil.mGatt.disconnect();
            bleUtil.mGatt.close();
        }
        bleUtil.isConnected = false;
        bleUtil.mGatt = null;
        bleUtil.mAdapter = null;
        bleUtil.mDevice = null;
        bleUtil.mBluetoothGattCallback = null;
    }

    /**
     * Does nothing when there is no GATT client, lock service or write characteristic.
     */
    private void operateLock(byte[] data) {
        if (bleUtil.mGatt != null) {
            BluetoothGattCharacteristic characteristic = null;
            if (bleUtil.mLockService != null) {
                characteristic = bleUtil.mLockService
                        .getCharacteristic(Constant.LOCK_WRITE_UUID);
            }
            if (characteristic != null) {
                characteristic.setValue(data);
                bleUtil.mGatt.writeCharacteristic(characteristic);
            }
        }
    }

    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHAKE_HAND:
                    bleUtil.shakeHandCommand();
                    break;
                case OPEN_LOCK:
                    bleUtil.unLockCommand();
                    break;
            }
        }
    }

    private class MyBluetoothGattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The result arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop reports failure, clears isConnected and closes the client, so the next
                // unLock reconnects with a new one.
                bleUtil.mBleExcute.onFail(Code.TYPE_BLE);
                bleUtil.isConnected = false;
                gatt.close();
                bleUtil.mGatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The client is stored only when discovery succeeds; on failure the chain stops
                // here.
                bleUtil.mGatt = gatt;
                mHandler.post(notifyRunnable);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Runs for any descriptor write, whatever its status, and then starts the handshake.
            bleUtil.isConnected = true;
            mHandler.sendEmptyMessage(SHAKE_HAND);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] receiveData = characteristic.getValue();
            // Each byte gives two digits, so a 10-byte reply gives 20 digits and a 7-byte reply
            // gives 14.
            String hexString = bleUtil.bytesToHexStr(receiveData).replace(" ", "");
            if (hexString.length() == 20) {
                // Digits 8 to 19 are bytes 4 to 9 of the reply.
                bleUtil.mData = hexString.substring(8, 20);
                mHandler.sendEmptyMessage(OPEN_LOCK);
            } else {
                if (hexString.length() == 14) {
                    // Swaps the last two bytes, so trailing digits "1234" give "3412"; the first
                    // five bytes are then matched against the status codes.
                    bleUtil.onlySign = hexString.substring(12, 14)
                            + hexString.substring(10, 12);
                    hexString = hexString.substring(0, 10);
                }
                // Strings of other lengths are matched whole, and anything that matches no code is
                // ignored.
                switch (hexString) {
                    case Constant.FAIL_CODE:
                        bleUtil.mBleExcute.onFail(Code.TYPE_BLE);
                        break;
                    case Constant.CLOSE_CODE:
                        bleUtil.mBleExcute.onCloseLock();
                        break;
                    case Constant.SUCCESS_BLE_CODE:
                        bleUtil.mBleExcute.onSuccess(Code.TYPE_BLE);
                        break;
                    case Constant.SUCCESS_GPRS_CODE:
                        bleUtil.mBleExcute.onSuccess(Code.TYPE_GPRS);
                        break;
                }
            }
        }
    }

    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            bleUtil.mLockService = bleUtil.mGatt.getService(Constant.LOCK_SERVICE_UUID);
            if (bleUtil.mLockService != null) {
                BluetoothGattCharacteristic characteristic = bleUtil.mLockService
                        .getCharacteristic(Constant.LOCK_READ_UUID);
                if (characteristic != null) {
                    // Enabling locally only routes notifications to this client; writing the
                    // descriptor asks the lock itself to send them.
                    bleUtil.mGatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic
                            .getDescriptor(Constant.NOTIFICATION_CONFIG);
                    descriptor.setValue(
                            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    bleUtil.mGatt.writeDescriptor(descriptor);
                }
            }
        }
    };

    private String bytesToHexStr(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff keeps negative bytes at two digits: -1 gives "ff", not "ffffffff".
            String hex = Integer.toHexString(b & 0xff);
            hex = hex.length() == 1 ? "0" + hex : hex;
            text.append(hex);
            text.append(" ");
        }
        // For example, {0x0A, -1} becomes "0A FF".
        return text.toString().toUpperCase().trim();
    }

    /**
     * Joins lines without separators, so line breaks in the asset vanish. A null stream gives
     * null, and on an IOException the text read so far is returned.
     */
    private String streamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        BufferedReader reader;
        reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
