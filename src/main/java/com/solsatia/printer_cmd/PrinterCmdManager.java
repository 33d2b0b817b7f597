/*
 * Picks and caches the command set for a printer model. getCmd normalizes the reported name and
 * reuses a registered or cached IPrinterCmd. Otherwise it builds a Star or XPrinter
 * implementation, then records the result as the current set that getUsingPrinterCmd returns.
 */
package com.solsatia.printer_cmd;

import android.util.Log;

import java.util.HashMap;

/**
 * 打印机数据指令统一管理类,
 */

public class PrinterCmdManager {

    public static final int LINE_SPACING_LARGE_MORE = 180;
    public static final int LINE_SPACING_LARGE = 120;
    public static final int LINE_SPACING = 80;

    /**
     * getCmd also matches these by substring, so any reported name containing one is treated as
     * that model.
     */
    public static final String PRINTER_TYPE_XPRINTER = "BP-T3B";
    public static final String PRINTER_TYPE_STAR = "TSP654II";

    /**
     * Static and shared: entries from addSupportPrinterCmd and from getCmd stay for the life of
     * the process.
     */
    private static HashMap<String, IPrinterCmd> cmdHashMap = new HashMap<>();
    private static IPrinterCmd usingPrinterCmd;

    /**
     * 添加支持的打印机命令
     *
     * @param printerName 打印机名称
     * @param printerCmd  打印机命令
     */
    public static void addSupportPrinterCmd(String printerName, IPrinterCmd printerCmd) {
        cmdHashMap.put(printerName, printerCmd);
    }

    /**
     * 通过打印机名称获取打印命令，如果是未支持的打印机则默认使用XPrinter命令
     *
     * @param printerName 打印机名称
     */
    public static IPrinterCmd getCmd(String printerName) {
        Log.d("printer model", "get cmd printer model:" + printerName);
        // The Star check runs first, so a name containing both model strings maps to Star.
        if (PRINTER_TYPE_STAR.equals(printerName) || (!StringUtil.isNullOrEmpty(printerName) && printerName.contains(PRINTER_TYPE_STAR))) {
            printerName = PRINTER_TYPE_STAR;
        } else if (PRINTER_TYPE_XPRINTER.equals(printerName) || (!StringUtil.isNullOrEmpty(printerName) && printerName.contains(PRINTER_TYPE_XPRINTER))) {
            printerName = PRINTER_TYPE_XPRINTER;
        }
        IPrinterCmd baseCmd = null;
        if (!StringUtil.isNullOrEmpty(printerName) && cmdHashMap.containsKey(printerName)) {
            baseCmd = cmdHashMap.get(printerName);
        }
        // Any unregistered name, including null or empty, falls back to XPrinter commands.
        if (baseCmd == null) {
            if (PRINTER_TYPE_STAR.equals(printerName)) {
                baseCmd = new StarPrinterCmdImpl();
            } else {
                baseCmd = new XPrinterCmdImpl();
            }
        }
        // Caches the chosen set under the normalized name so later calls with that name reuse the
        // instance. HashMap accepts a null key here.
        cmdHashMap.put(printerName, baseCmd);
        usingPrinterCmd = baseCmd;
        return usingPrinterCmd;
    }

    /**
     * 获取当前正在使用的打印机命令
     */
    public static IPrinterCmd getUsingPrinterCmd() {
        // Null until getCmd has been called at least once.
        return usingPrinterCmd;
    }
}
