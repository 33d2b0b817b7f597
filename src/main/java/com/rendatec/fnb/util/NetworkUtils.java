/*
 * Works out an id for this device and its IPv4 address, and compares IPv4 addresses by network
 * prefix. getDeviceId falls back to a random id kept in shared preferences, and getDeviceCode
 * hashes that id into a name-based UUID, so both stay the same as long as the stored id does.
 * getIpAddress tries the Wi-Fi connection info first and then the interface scan in
 * findLocalAddress. isSameLan and isSameSegment both parse the text with parseIpv4 and compare
 * masked 32-bit values in sameNetwork; they differ only in the prefix length, fixed at 24 or read
 * from the netmask of a local interface holding one of the addresses. Platform failures are logged
 * and turn into the empty or default result instead of being thrown.
 */
package com.rendatec.fnb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.valrabex.wrapper.utils.LogUtils;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * This device's id and local IPv4 address, and whether an address (a printer's) is on the same
 * LAN as this device.
 */
public class NetworkUtils {
    private static String TAG = "NetworkUtils";
    /**
     * The preferences file PrefsUtils reads and writes.
     */
    private static final String PREFS_NAME = "config";
    /**
     * Key of the id made for a device that has no usable ANDROID_ID.
     */
    private static final String KEY_DEVICE_ID = "device_uuid";
    /**
     * The ANDROID_ID that a batch of Android 2.2 devices all share, so it tells nothing apart.
     */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";
    /**
     * Prefix length used when this device's own netmask is not known: a x.x.x.0/24 LAN.
     */
    private static final int DEFAULT_PREFIX_LENGTH = 24;

    /**
     * A stable id of this device: its ANDROID_ID, or when it has none, an id made once and kept in
     * the "config" preferences. "" without a context.
     */
    public static String getDeviceId(Context context) {
        // Without a context neither the settings nor the preferences can be read, so the empty id
        // comes back at once.
        if (context == null) return "";
        String id = null;
        try {
            // A failure reading the setting leaves id null, and the blank check below then sends
            // it to the stored fallback.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.e(TAG, "android id: " + e.getMessage());
        }
        // A missing id and the shared value both fall through to the preferences, so such devices
        // still get an id of their own.
        if (StringParseUtils.isBlank(id) || SHARED_ANDROID_ID.equals(id)) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = sp.getString(KEY_DEVICE_ID, null);
            if (StringParseUtils.isBlank(id)) {
                // A random UUID without its dashes gives 32 hex characters; commit writes it
                // synchronously, so a call right after reads the same id back.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_DEVICE_ID, id).commit();
            }
        }
        // Never blank here: it is a usable ANDROID_ID, the stored fallback or the one just made.
        return id;
    }

    /**
     * This device's unique code in UUID form (with dashes), made from {@link #getDeviceId}, so it
     * stays the same as long as the device id does.
     */
    public static String getDeviceCode(Context context) {
        String id = getDeviceId(context);
        // nameUUIDFromBytes builds an MD5-based version 3 UUID, so the same id always gives the
        // same code; UTF-8 is named so the bytes do not depend on the platform's default charset.
        return UUID.nameUUIDFromBytes(id.getBytes(Charset.forName("UTF-8"))).toString();
    }

    /**
     * This device's IPv4 address on Wi-Fi; when Wi-Fi has none, the address from the network
     * interfaces ({@link #getLocalIp}). "" when there is none.
     */
    public static String getIpAddress(Context context) {
        if (context != null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
                // A missing manager or connection info counts as address 0, the value WifiInfo
                // reports when Wi-Fi has no address, and then falls through to the interface scan.
                int ip = info == null ? 0 : info.getIpAddress();
                if (ip != 0) {
                    // WifiInfo holds the address with the first byte lowest.
                    return String.format(Locale.US, "%d.%d.%d.%d",
                            ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >>> 24) & 0xff);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "wifi ip: " + e.getMessage());
            }
        }
        // Also reached when context is null, because the interface scan needs no context and can
        // still give an address.
        return getLocalIp(context);
    }

    /**
     * This device's IPv4 address from its network interfaces (up, not loopback), a Wi-Fi
     * interface first. "" when there is none.
     */
    public static String getLocalIp(Context context) {
        InterfaceAddress address = findLocalAddress();
        // getHostAddress of an Inet4Address gives the dotted form, such as 192.168.1.20.
        return address == null ? "" : address.getAddress().getHostAddress();
    }

    /**
     * Whether the two IPv4 addresses are on the same LAN, taken as the same x.x.x.0/24 network
     * (the range the printer search scans). False when either is not an IPv4 address.
     */
    public static boolean isSameLan(String ip, String otherIp) {
        return sameNetwork(ip, otherIp, DEFAULT_PREFIX_LENGTH);
    }

    /**
     * Whether the two IPv4 addresses are in the same network segment, by the netmask of this
     * device's interface holding one of them (a /24 when neither is this device's). False when
     * either is not an IPv4 address.
     */
    public static boolean isSameSegment(String ip, String otherIp) {
        // Stays 24 unless a local interface's address equals one of the two; when several match,
        // the last one seen in the loop wins.
        int prefixLength = DEFAULT_PREFIX_LENGTH;
        int[] first = parseIpv4(ip);
        int[] second = parseIpv4(otherIp);
        if (first == null || second == null) return false;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    if (!(address.getAddress() instanceof Inet4Address)) continue;
                    String host = address.getAddress().getHostAddress();
                    if (host.equals(join(first)) || host.equals(join(second))) {
                        prefixLength = address.getNetworkPrefixLength();
                    }
                }
            }
        } catch (Exception e) {
            // If listing the interfaces fails, the default /24 or the prefix found before the
            // failure is used.
            LogUtils.e(TAG, "netmask: " + e.getMessage());
        }
        return sameNetwork(ip, otherIp, prefixLength);
    }

    private static boolean sameNetwork(String ip, String otherIp, int prefixLength) {
        int[] first = parseIpv4(ip);
        int[] second = parseIpv4(otherIp);
        if (first == null || second == null) return false;
        if (prefixLength <= 0) return true;
        // The 32 case is split off because Java uses only the low five bits of an int shift count:
        // 0xffffffff >>> 32 shifts by 0, and the mask would become 0, matching every pair.
        int mask = prefixLength >= 32 ? 0xffffffff : ~(0xffffffff >>> prefixLength);
        return (toInt(first) & mask) == (toInt(second) & mask);
    }

    /**
     * The four parts of a dotted IPv4 address, or null when the text is not one.
     */
    private static int[] parseIpv4(String ip) {
        if (StringParseUtils.isBlank(ip)) return null;
        // The limit -1 keeps trailing empty parts, so "1.2.3.4." splits into five parts and is
        // refused; without it the empty part would be dropped and the text accepted.
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) return null;
        int[] result = new int[4];
        for (int i = 0; i < 4; i++) {
            // At most three digits keeps parseInt from overflowing, and the digit check refuses
            // signs and spaces such as "+1"; "256" passes both checks and is refused by the range
            // test.
            if (parts[i].length() == 0 || parts[i].length() > 3) return null;
            for (int j = 0; j < parts[i].length(); j++) {
                if (!Character.isDigit(parts[i].charAt(j))) return null;
            }
            result[i] = Integer.parseInt(parts[i]);
            if (result[i] > 255) return null;
        }
        return result;
    }

    private static int toInt(int[] ip) {
        return (ip[0] << 24) | (ip[1] << 16) | (ip[2] << 8) | ip[3];
    }

    private static String join(int[] ip) {
        // Rejoins without leading zeros, the same form getHostAddress gives.
        return ip[0] + "." + ip[1] + "." + ip[2] + "." + ip[3];
    }

    /**
     * The IPv4 address of the first interface that is up and not loopback, Wi-Fi ("wlan")
     * interfaces before the others; null when there is none.
     */
    private static InterfaceAddress findLocalAddress() {
        // Holds the first usable address of a non-Wi-Fi interface, returned only when no wlan
        // interface has an IPv4 address.
        InterfaceAddress other = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    if (!(address.getAddress() instanceof Inet4Address) || address.getAddress().isLoopbackAddress()) {
                        continue;
                    }
                    // A wlan address returns at once, even when a non-Wi-Fi address was seen
                    // earlier in the list.
                    if (ni.getName() != null && ni.getName().startsWith("wlan")) {
                        return address;
                    }
                    if (other == null) {
                        other = address;
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way through the scan still returns the address found so far, if any.
            LogUtils.e(TAG, "local ip: " + e.getMessage());
        }
        return other;
    }
}
