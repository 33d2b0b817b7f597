/*
 * Static fields that any class can read or overwrite. logoUrl is computed once, at class load,
 * from the storage root.
 */
package com.rendatec.fnb.config;

import com.rendatec.fnb.util.BitmapLoader;

public class AppConfig {
    public static String websocketUrl = "wss://platform.example/websocket/order/";

    public static String accessToken = "";
    public static String deviceId = "";
    public static String logoUrl = BitmapLoader.getStorageRoot() + "/Solsatia/logo.png";
}
