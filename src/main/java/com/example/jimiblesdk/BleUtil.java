/*
 * Singleton that opens a Bluetooth LE lock only when its address appears in an authorized list
 * fetched from a server. init starts a background thread that asks the server for a file hash and
 * address, downloads the file into the cache directory when it is absent or its hash differs, and
 * splits it into entries. unLock checks the requested address against the decrypted entries and
 * connects over GATT. The callback chain then runs: discover services, enable notifications, send
 * a handshake, take part of the lock's reply, send the unlock command, and report the outcome
 * through IBleExcute. Connection state lives in shared fields that disConnect resets.
 */
package com.example.jimiblesdk;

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
import android.util.Log;
import android.widget.Toast;

import com.mtlun.crypt.MtlunCrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 *
 * Ble connection tool class
 *
 */
public class BleUtil {

    /**
     * Single instance
     */
    private static BleUtil bleUtil;
    /**
     * Context
     */
    private Context mContext;
    /**
     * Bluetooth adapter
     */
    private BluetoothAdapter mAdapter;
    /**
     * Gatt interface
     */
    private BluetoothGatt mGatt;
    /**
     * Gatt listen callback
     */
    private BluetoothGattCallback mBluetoothGattCallback;
    /**
     * Connection status
     */
    private boolean isConnected = false;
    /**
     * Unlock device
     */
    private BluetoothDevice mDevice;
    /**
     * Unlock service
     */
    private BluetoothGattService mLockService;
    /**
     * Unlock async callback interface
     */
    private IBleExcute mBleExcute;
    /**
     * Factory code
     */
    private String mFactoryId;
    /**
     * Shake hands
     */
    private static final int SHAKE_HAND = 0x00;
    /**
     * Unlock
     */
    private static final int OPEN_LOCK = 0x01;
    /**
     * Handler that runs the lock commands
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the Looper of the thread that first calls
            // getInstance, so the GATT commands run on that thread. That thread needs a Looper,
            // usually the main thread.
            switch (msg.what) {
                case SHAKE_HAND:
                    shakeHandCommand();
                    break;
                case OPEN_LOCK:
                    unLockCommand();
                    break;
            }
        }
    };
    /**
     * Device mac
     */
    private String mac = "";

    /**
     * Data
     */
    private String mData;
    /**
     * Only sign
     */
    private String onlySign;
    /**
     * Server mac array
     */
    private String[] macs;

    /**
     * Whether the server mac list has been loaded
     */
    private boolean initDone = false;

    /**
     * Get server mac task, run on a new thread by each init
     */
    private Runnable thread = new Runnable() {
        @Override
        public void run() {
            try {
                // The factory id is appended to the base query string with no encoding.
                URL url = new URL(Constant.URL + mFactoryId);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // The reply is expected to be a single JSON object with code, hash and data
                // fields.
                String info = streamToString(inputStream);
                //{"code":"0","hash":"xxxxxxxxxxxxxxxxxx","data":"url"}
                JSONObject jsonObject = new JSONObject(info);
                String code = jsonObject.getString("code");
                // Any code other than "0" reports INIT_FAIL and stops before the list is touched.
                if (!"0".equals(code)) {
                    initDone = false;
                    mBleExcute.initDone(Code.INIT_FAIL);
                    return;
                }
                String hash = jsonObject.getString("hash");
                String dataUrl = jsonObject.getString("data");
                connection.disconnect();
                String[] split = dataUrl.split("/");
                // The cache file is named after the last path segment of the data address, so
                // "dir/list.txt" gives "list.txt".
                String fileName = split[split.length - 1];
                File file = new File(mContext.getCacheDir() + File.separator + fileName);
                // The download is skipped when a cached file exists and the hash Etag.file
                // computes for it matches the server's hash.
                if (!file.exists() || !hash.equals(Etag.file(file))) {
                    Log.e("BleUtil", "开始下载");
                    // createNewFile does nothing when the file already exists, and the
                    // FileOutputStream below truncates it anyway before the copy.
                    file.createNewFile();
                    URL downUrl = new URL(dataUrl);
                    connection = (HttpURLConnection) downUrl.openConnection();
                    connection.connect();
                    try (InputStream downInputStream = connection.getInputStream();
                         FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = downInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, length);
                        }
                    }
                    Log.e("BleUtil", "下载完成");
                }
                InputStream fileInputStream = new FileInputStream(file);
                String fileMacs = streamToString(fileInputStream);
                // streamToString drops line breaks, so only commas separate the entries.
                macs = fileMacs.split(",");
                fileInputStream.close();
                connection.disconnect();
                initDone = true;
                mBleExcute.initDone(Code.INIT_SUCC);
            } catch (Exception e) {
                e.printStackTrace();
                mBleExcute.initDone(Code.INIT_FAIL);
            }
        }
    };

    /**
     * Get single instance
     */
    public static synchronized BleUtil getInstance() {
        // The method is synchronized, so two threads calling it at once still get one instance.
        if (bleUtil == null) {
            bleUtil = new BleUtil();
        }
        return bleUtil;
    }

    /**
     * Private constructor
     */
    private BleUtil() {

    }


    /**
     * SDK init
     */
    public void init(Context context, String factoryId, IBleExcute bleExcute) {
        mContext = context;
        mFactoryId = factoryId;
        mBleExcute = bleExcute;
        // initDone on the callback is called from this new thread, not the caller's thread.
        new Thread(thread).start();
    }

    /**
     * Unlock
     */
    public void unLock(String companyMac) {
        // Before a successful init, the call returns with no callback and no message.
        if (!initDone) {
            return;
        }
        mac = "";
        if (companyMac != null && !companyMac.isEmpty() && macs != null) {
            //Get mac and check.
            for (int i = 0; i < macs.length; i++) {
                // Each entry is decrypted with MtlunCrypt and compared without regard to case. mac
                // stays empty unless an entry matches.
                MtlunCrypt mtlunCrypt = MtlunCrypt.a(mContext);
                String mac1 = mtlunCrypt.a(macs[i]);
                mac = "";
                if (mac1.equalsIgnoreCase(companyMac)) {
                    mac = companyMac;
                    break;
                }
            }
        }
        if (mac == null || "".equals(mac)) {
            // Toast needs a Looper thread, so unLock runs on the main thread.
            Toast.makeText(mContext, "unauthorized device", Toast.LENGTH_SHORT).show();
            return;
        }
        //Another lock than the cached device: drop its connection
        if (mDevice != null && !mDevice.getAddress().replace(":", "").equalsIgnoreCase(mac)) {
            disConnect();
        }
        //Get blue adapter
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (!mAdapter.isEnabled()) {
            // enable() returns before the adapter has finished turning on.
            mAdapter.enable();
        }
        //Set listen
        if (mBluetoothGattCallback == null) {
            mBluetoothGattCallback = new MyBluetoothGattCallback();
        }
        //Get device by mac
        StringBuffer stringBuffer = new StringBuffer();
        // Colons are inserted after every second character except the last, so "A1B2C3D4E5F6"
        // becomes "A1:B2:C3:D4:E5:F6". At i=1 a colon follows "A1", and at i=11, the last index,
        // none is added.
        for (int i = 0; i < mac.length(); i++) {
            stringBuffer.append(mac.charAt(i));
            if (i % 2 == 1 && i != mac.length() - 1) {
                stringBuffer.append(":");
            }
        }
        if (mDevice == null) {
            mDevice = mAdapter.getRemoteDevice(stringBuffer.toString());
        }
        //Connect
        if (null != mDevice) {
            // isConnected becomes true only after notifications are enabled, so an open link skips
            // the handshake and reuses the mData from the previous handshake reply.
            if (isConnected) {
                mHandler.sendEmptyMessage(OPEN_LOCK);
            } else {
                // autoConnect is false, so this makes a single direct attempt, and its progress
                // arrives in MyBluetoothGattCallback.
                mDevice.connectGatt(mContext, false, mBluetoothGattCallback);
            }
        }

    }

    /**
     * Get only sign
     */
    public String getOnlySign() {
        // Stays null until the lock sends a 14-character status notification.
        return onlySign;
    }

    /**
     * Execute SDK shake hands command
     */
    private void shakeHandCommand() {
        operateLock(MtlunCrypt.b(Constant.SHAKE_HAND_COMMAND));
    }

    /**
     * Execute SDK unlock command
     */
    private void unLockCommand() {
        // The unlock payload is built from the lowercase mac and the six bytes taken from the
        // handshake reply, so it needs a prior handshake.
        operateLock(MtlunCrypt.a(mContext).a(mac.toLowerCase(), mData));
    }

    /**
     * Besides closing the GATT link, this clears the adapter, device and callback so the next
     * unLock builds them again.
     */
    public void disConnect() {
        if (mGatt != null){
            mGatt.disconnect();
            mGatt.close();
        }
        isConnected = false;
        mGatt = null;
        mAdapter = null;
        mDevice = null;
        mBluetoothGattCallback = null;
    }

    private final Runnable notifyRunnable = new Runnable() {

        @Override
        public void run() {
            // This runs on the handler thread after service discovery. If the service or notify
            // characteristic is missing, it returns quietly and the chain stops with isConnected
            // still false.
            mLockService = mGatt.getService(Constant.LOCK_SERVICE_UUID);
            if (mLockService == null) {
                return;
            }
            BluetoothGattCharacteristic notifyChar = mLockService.getCharacteristic(Constant.LOCK_READ_UUID);
            if (notifyChar == null) {
                return;
            }
            // Notifications need both the local registration and the write to the configuration
            // descriptor. The completed descriptor write continues the chain in onDescriptorWrite.
            mGatt.setCharacteristicNotification(notifyChar, true);
            BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(Constant.NOTIFICATION_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mGatt.writeDescriptor(descriptor);
        }
    };

    /**
     * Writes the given bytes to the lock's write characteristic
     */
    private void operateLock(byte[] data) {
        // Commands are dropped silently until services are discovered and the lock service has
        // been found.
        if (mGatt == null) {
            return;
        }
        BluetoothGattCharacteristic operateCharacteristic = null;
        if (mLockService != null) {
            operateCharacteristic = mLockService.getCharacteristic(Constant.LOCK_WRITE_UUID);
        }
        if (null == operateCharacteristic) {
            return;
        }
        operateCharacteristic.setValue(data);
        mGatt.writeCharacteristic(operateCharacteristic);
    }

    /**
     * Bytes to hex
     */
    private String bytesToHexStr(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
        for (byte aByte : bytes) {
            // The 0xFF mask stops sign extension, so (byte)0xF3 gives "f3" rather than "fffffff3".
            // Single digits are padded, so the bytes {0x0A, 0xF3} give "0A F3".
            int i = aByte & 0xFF;
            String hexStr = Integer.toHexString(i);
            if (hexStr.length() == 1) {
                hexStr = '0' + hexStr;
            }
            builder.append(hexStr);
            builder.append(" ");
        }
        return builder.toString().toUpperCase().trim();

    }

    /**
     *
     * Custom BluetoothGattCallback process
     */
    private class MyBluetoothGattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Service discovery has to finish before any characteristic can be used, and
                // onServicesDiscovered continues from there.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Every disconnect is reported as a BLE failure. mDevice is kept, so the next
                // unLock for the same lock reconnects to it.
                mBleExcute.onFail(Code.TYPE_BLE);
                isConnected = false;
                gatt.close();
                mGatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mGatt = gatt;
                // The GATT setup is posted to mHandler so it runs on the handler's thread rather
                // than the Bluetooth callback thread.
                mHandler.post(notifyRunnable);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Any completed descriptor write, whatever its status, marks the link ready and sends
            // the handshake.
            isConnected = true;
            mHandler.sendEmptyMessage(SHAKE_HAND);

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] values = characteristic.getValue();
            String result = bytesToHexStr(values).replace(" ", "");
            // A reply of 20 hex characters is 10 bytes and is the handshake reply. Characters 8 to
            // 20, which are bytes 4 to 9, become mData, and the unlock command follows.
            if (result.length() == 20) {
                mData = result.substring(8, 20);
                mHandler.sendEmptyMessage(OPEN_LOCK);
                return;
            }
            if (result.length() == 14) {
                // A reply of 14 characters is 7 bytes. Its last two bytes are swapped into
                // onlySign, so a reply ending "1234" gives "3412", and the first 10 characters are
                // kept for the status match.
                StringBuffer sign = new StringBuffer()
                        .append(result.substring(12, 14))
                        .append(result.substring(10, 12));
                onlySign = sign.toString();
                result = result.substring(0, 10);
            }

            // Replies that match no known status are ignored. These callbacks run on the Bluetooth
            // callback thread.
            switch (result) {
                case Constant.SUCCESS_BLE_CODE:
                    mBleExcute.onSuccess(Code.TYPE_BLE);
                    break;
                case Constant.FAIL_CODE:
                    mBleExcute.onFail(Code.TYPE_BLE);
                    break;
                case Constant.CLOSE_CODE:
                    mBleExcute.onCloseLock();
                    break;
                case Constant.SUCCESS_GPRS_CODE:
                    mBleExcute.onSuccess(Code.TYPE_GPRS);
                    break;
            }

        }

    }

    private String streamToString(InputStream inputStream) throws IOException {
        // A null stream gives null. readLine strips line terminators, so the lines are joined with
        // nothing between them.
        if (inputStream != null) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } else {
            return null;
        }
    }
}
