package com.rendatec.fnb.invoice;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;

/**
 * Keeps not-yet-printed entries in one preference string, matched by substring rather than by
 * exact item.
 */
public class UnPrintedInvoiceStore {

    // Preference key holding a comma-separated list of entries not yet printed
    private static final String unPrintKey = SolsaTiaApplication.getBraId() + "_INVOICE_UN_PRINT";

    /**
     * Appends only when the value is not already a substring, so an entry contained inside another
     * is never added.
     */
    public static void addUnPrinted(String n) {
        String p = PrefsUtils.getString3(unPrintKey);
        if (!StringParseUtils.isBlank(p)) {
            if (!p.contains(n)) {
                PrefsUtils.putValue(unPrintKey, p + "," + n);
            }
        } else {
            PrefsUtils.putValue(unPrintKey, n);
        }
    }

    /**
     * Strips ",n" first, then any bare n, so a leading entry is removed too; "a,b" minus "a"
     * leaves ",b".
     */
    public static void removeUnPrinted(String n) {
        String p = PrefsUtils.getString3(unPrintKey);
        if (p.contains(n)) {
            String _n = p.replace("," + n, "");
            _n = _n.replace(n, "");
            PrefsUtils.putValue(unPrintKey, _n);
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
