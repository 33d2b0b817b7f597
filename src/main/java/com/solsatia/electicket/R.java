package com.solsatia.electicket;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int eticket_title_bg = 2131099745;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689546;
        public static final int app_printer = 2131689548;
        public static final int e_order_sall_money = 2131689852;
        public static final int e_order_sall_money_need_tax = 2131689853;
        public static final int e_order_tax_money = 2131689854;
        public static final int e_order_total_money = 2131689855;
        public static final int elec_ticket_back_fpklrq = 2131689878;
        public static final int elec_ticket_back_mfmc = 2131689879;
        public static final int elec_ticket_back_mfmc_m = 2131689880;
        public static final int elec_ticket_back_mftb = 2131689881;
        public static final int elec_ticket_back_mftb_m = 2131689882;
        public static final int elec_ticket_back_qsr = 2131689883;
        public static final int elec_ticket_back_title = 2131689884;
        public static final int elec_ticket_back_title1 = 2131689885;
        public static final int elec_ticket_back_title2 = 2131689886;
        public static final int elec_ticket_back_title3 = 2131689887;
        public static final int eticket_back_orderno = 2131689895;
        public static final int eticket_detail = 2131689896;
        public static final int eticket_goodsinfo_lable = 2131689897;
        public static final int invoice_device_personal = 2131690069;
        public static final int invoice_device_phone_code = 2131690071;
        public static final int invoice_zaiju = 2131690138;
        public static final int print_error = 2131690485;
        public static final int print_paperended = 2131690507;
        public static final int ticket_buyerId_lable = 2131690734;
        public static final int ticket_comp_lable = 2131690735;
        public static final int ticket_goodsnum_lable = 2131690736;
        public static final int ticket_lovecode_lable = 2131690737;
        public static final int ticket_pay = 2131690738;
        public static final int ticket_random = 2131690739;
        public static final int ticket_sale = 2131690740;
        public static final int ticket_total = 2131690741;
        public static final int ticket_transno_lable = 2131690742;
        public static final int ticket_transtime_lable = 2131690743;

        private string() {
        }
    }
}
