/*
 * Stand-in for BGAQRCode (core.BarcodeType: which codes a scanner looks for), written from this
 * app's calls; not the library's code.
 */
package cn.bingoogolapple.qrcode.core;

/**
 * This stub has only ALL; the library has more types, such as CUSTOM.
 */
public enum BarcodeType {
    /** Every format the decoder knows. */
    ALL
}
