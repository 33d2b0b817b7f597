package com.rendatec.fnb.invoice;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;

import java.util.Arrays;

/**
 * Keeps not-yet-printed entries in one preference string; lookups match by substring, while adding
 * and removing match by exact item.
 */
public class UnPrintedInvoiceStore {

    // Preference key holding a comma-separated list of entries not yet printed
    private static final String unPrintKey = SolsaTiaApplication.getBraId() + "_INVOICE_UN_PRINT";

    /**
     * Appends only when the value is not already one of the stored items.
     */
    public static void addUnPrinted(String n) {
        String p = PrefsUtils.getString3(unPrintKey);
        if (!StringParseUtils.isBlank(p)) {
            if (!Arrays.asList(p.split(",")).contains(n)) {
                PrefsUtils.putValue(unPrintKey, p + "," + n);
            }
        } else {
            PrefsUtils.putValue(unPrintKey, n);
        }
    }

    /**
     * Removes every item exactly equal to n and stores the remaining items comma-separated.
     */
    public static void removeUnPrinted(String n) {
        String p = PrefsUtils.getString3(unPrintKey);
        if (Arrays.asList(p.split(",")).contains(n)) {
            StringBuilder _n = new StringBuilder();
            for (String item : p.split(",")) {
                if (!item.equals(n)) {
                    if (_n.length() > 0) _n.append(",");
                    _n.append(item);
                }
            }
            PrefsUtils.putValue(unPrintKey, _n.toString());
        }
    }

    /**
     * Blank storage means nothing pending; otherwise any substring match counts as present.
     */
    public static boolean hasUnPrinted(String n) {
        String p = PrefsUtils.getString3(unPrintKey);
        return !StringParseUtils.isBlank(p) && (p.contains(n));
    }
}
