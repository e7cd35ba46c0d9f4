// Stand-in for the lock vendor's MtlunCrypt (its closed device-authorization library, a licence
// check that no registry serves). The check stays in force: this stand-in decodes no MAC and
// makes no key, so no lock is ever authorized. Only the hex-command helper does real work.
package com.mtlun.crypt;

import android.content.Context;

public final class MtlunCrypt {

    private MtlunCrypt() {
    }

    public static MtlunCrypt a(Context context) {
        return new MtlunCrypt();
    }

    /**
     * Would decode an authorized MAC address. Always returns "" (never null, never a MAC), so the
     * callers' comparison with the lock's MAC fails and they report "unauthorized device".
     */
    public String a(String encryptedMac) {
        return "";
    }

    /** Would make the unlock command for a lock. Returns an empty array: no usable key. */
    public byte[] a(String macLower, String data) {
        return new byte[0];
    }

    /** Turns a hex string such as "03" into its bytes ({0x03}). Whitespace is ignored. */
    public static byte[] b(String hexCommand) {
        if (hexCommand == null) {
            return new byte[0];
        }
        String hex = hexCommand.replaceAll("\\s", "");
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + hexCommand);
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex string: " + hexCommand);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
