package com.solsatia.printer_cmd;

public final class R {
    private R(){

    }
    public static final class string{
        public static final int app_printer = 2131689548;

        private string(){

        }
    }

}
