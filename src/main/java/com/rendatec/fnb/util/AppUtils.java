/*
 * Static forwarders that give the report screens short names for MoneyUtils' permission check and
 * two-decimal number text, with no logic of their own.
 */
package com.rendatec.fnb.util;

/**
 * The permission check and number text under the names the report screens call; both are
 * MoneyUtils' own.
 */
public class AppUtils {

    /**
     * See {@link MoneyUtils#hasPermission(String)}: role permissions for "FNB_" codes, the shop
     * package's permissions for the rest.
     */
    public static boolean hasPermission(String code) {
        return MoneyUtils.hasPermission(code);
    }

    /**
     * A count or amount as plain text with at most two decimals ("3", "12.5").
     */
    public static String formatNumber(double value) {
        return MoneyUtils.formatNumber(value);
    }
}
