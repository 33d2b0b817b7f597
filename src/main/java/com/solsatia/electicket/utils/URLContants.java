/*
 * Holds the service endpoints and the runtime settings NetUtils reads. initConfig stores the debug
 * flag, app version and device ID, and getBaseUrl picks the release or debug root. Each endpoint
 * name is appended to that root.
 */
package com.solsatia.electicket.utils;

public class URLContants {
    /**
     * The endpoint names below have no leading slash because this root already ends with one.
     */
    private static final String ELECTICKET_BASE_URL_REL = "https://openapi.release.example/invoice/";
    //测试域名
    private static final String ELECTICKET_BASE_URL_DEBUG = "http://openapi.debug.example/invoice/";

    // 获取开票平台
    public static final String ELECTICKET_GETPLATFORM_URL = "getPlatform";

    // 获取车辆类型信息
    public static final String ELECTICKET_GETVEHTYPE_URL = "getVehType";

    // 获取分店信息
    public static final String ELECTICKET_GETOFFICEINFO_URL = "getOfficeInfo";

    // 获取分发票号码
    public static final String ELECTICKET_GETINVOICENUMBER_URL = "getInvoiceNumber";

    // 作废发票
    public static final String ELECTICKET_CANCELINVOICE_URL = "cancelInvoice";

    // 上传发票
    public static final String ELECTICKET_UPLOADINVOICE_URL = "uploadInvoice";

    // 登出
    public static final String ELECTICKET_LOGOUT_URL = "logout";

    // 登陆发票
    public static String ELECTICKET_LOGIN_URL = "login";

    // 爱心码查询
    public static final String ELECTICKET_QUERYLOVECODE_URL = "getLoveCode";

    // 发票折让
    public static final String ELECTICKET_ONFEFUND_URL = "uploadAllowance";

    // 发票状态查询
    public static final String ELECTICKET_INVOICE_STATUS = "queryInvoiceStatus";

    /**
     * Stays false until initConfig changes it, so requests go to the release root by default.
     */
    private static boolean isDebug = false;

    /**
     * Sent as the AppVersion header; stays empty until initConfig runs.
     */
    public static String APP_VERSION = "";

    /**
     * Sent as the DeviceID header, also set only by initConfig.
     */
    public static String DREVERiD = "";

    public static String getBaseUrl() {
        return isDebug ? ELECTICKET_BASE_URL_DEBUG : ELECTICKET_BASE_URL_REL;
    }

    /**
     * Writes shared static state. Call it before the first request, because each request reads
     * these values when it is built.
     */
    public static void initConfig(boolean isDebug1, String appVersion, String deviceID) {
        isDebug = isDebug1;
        APP_VERSION = appVersion;
        DREVERiD = deviceID;
    }

}
