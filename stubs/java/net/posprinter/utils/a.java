/*
 * Stand-in for the XPrinter SDK's ESC/POS command class (net.posprinter.utils, short name a: the
 * command bytes sent to a POS printer), written from this app's calls; not the library's code.
 */
package net.posprinter.utils;

public class a {

    /**
     * ESC p m t1 t2: a pulse on the cash drawer connector pin m (48 or 0 for pin 2, 49 or 1 for
     * pin 5), on for t1 x 2 ms and off for t2 x 2 ms, which opens the drawer.
     */
    public static byte[] a(int m, int t1, int t2) {
        return new byte[]{0x1B, 0x70, (byte) m, (byte) t1, (byte) t2};
    }
}
