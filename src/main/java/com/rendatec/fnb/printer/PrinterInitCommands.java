/*
 * Builds the byte commands sent to a printer at setup: first the command set's printer
 * initialisation bytes, then one further command from a.a, in that order.
 */
package com.rendatec.fnb.printer;

import com.solsatia.printer_cmd.IPrinterCmd;
import com.solsatia.printer_cmd.PrinterCmdManager;

import java.util.ArrayList;
import java.util.List;

import net.posprinter.utils.a;

public class PrinterInitCommands {

    public static List<byte[]> getInitCommands() {
        IPrinterCmd cmd = PrinterCmdManager.getCmd(null);
        List<byte[]> cmds = new ArrayList<byte[]>();
        cmds.add(cmd.initPrinter());
        cmds.add(a.a(48, 254, 254));
        return cmds;
    }

}
