/*
 * Sends the electronic invoice service requests. Each public method turns the caller's map into a
 * JSON body and hands it to processData. processData builds a POST with createPostRequest against
 * URLContants.getBaseUrl() plus an endpoint name, then runs it asynchronously with OkGo. A
 * response whose rspCod is "200" reaches callback.onSuccess with the raw body, and any other body
 * goes to callback.onError unchanged. Transport failures reach onError as BaseResponse JSON built
 * from the HTTP code and message. Headers read URLContants values, so URLContants.initConfig
 * should run before the first request.
 */
package com.solsatia.electicket.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.solsatia.electicket.code.ElecTicketCallback;
import com.solsatia.electicket.model.AllowanceBean;
import com.solsatia.electicket.model.BaseResponse;
import com.solsatia.electicket.model.BaseTicketBean;
import com.solsatia.electicket.model.ElecCancleBean;
import com.solsatia.electicket.model.LogoutBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求方法
 */

public class NetUtils {


    /**
     * 获取发票号码
     */
    public static void getInvoiceNumber(Map<String, Object> params, final ElecTicketCallback callback) {
        // Sends only the fields makeRequestParams copies: invoiceToken, randomStr, token and an
        // optional invoiceNumList. Any other keys in params are dropped.
        doHttp(params, callback, URLContants.ELECTICKET_GETINVOICENUMBER_URL);
    }


    /**
     * 作废发票
     */
    public static void cancelInvoice(Map<String, Object> params, final ElecTicketCallback callback) {
        Map<String, Object> paramsMap = makeRequestParams(params);
        // invoiceData arrives as JSON array text. Parsing it into ElecCancleBean objects makes it
        // serialize as a nested array, not a quoted string, when createPostRequest builds the
        // body.
        paramsMap.put("invoiceData", JSON.parseArray(String.valueOf(params.get("invoiceData")), ElecCancleBean.class));
        processData(callback, paramsMap, URLContants.ELECTICKET_CANCELINVOICE_URL);
    }

    /**
     * 电子发票登出
     */
    public static void logout(Map<String, Object> params, final ElecTicketCallback callback) {
        doHttp(params, callback, URLContants.ELECTICKET_LOGOUT_URL);
    }

    /**
     * 平台信息获取
     */
    public static void getElecPlatforms(final ElecTicketCallback callback) {
        // Passes a null map, so the body is whatever JSON.toJSONString produces for null.
        processData(callback, null, URLContants.ELECTICKET_GETPLATFORM_URL);
    }

    /**
     * 车辆类型获取
     */
    public static void getVehType(final ElecTicketCallback callback) {
        processData(callback, null, URLContants.ELECTICKET_GETVEHTYPE_URL);
    }

    /**
     * 分店信息获取
     */
    public static void getMerInfo(Map<String, Object> params, final ElecTicketCallback callback) {
        doHttp(params, callback, URLContants.ELECTICKET_GETOFFICEINFO_URL);
    }

    /**
     * 爱心码表获取
     */
    public static void getLoveCodeList(Map<String, Object> params, final ElecTicketCallback callback) {
        doHttp(params, callback, URLContants.ELECTICKET_QUERYLOVECODE_URL);
    }

    /**
     * 折让单上传
     */
    public static void onRefund(Map<String, Object> params1, final ElecTicketCallback callback) {
        Map<String, Object> paramsMap = makeRequestParams(params1);
        // Same pattern as cancelInvoice, but the allowance entries are parsed into AllowanceBean
        // objects.
        paramsMap.put("invoiceData", JSON.parseArray(String.valueOf(params1.get("invoiceData")), AllowanceBean.class));
        processData(callback, paramsMap, URLContants.ELECTICKET_ONFEFUND_URL);
    }

    /**
     * 上传发票
     */
    public static void uploadInvoice(Map<String, Object> params1, final ElecTicketCallback callback) {
        Map<String, Object> paramsMap = makeRequestParams(params1);
        // The body carries BaseTicketBean objects parsed from the caller's text, not the text
        // itself.
        paramsMap.put("invoiceData", JSON.parseArray(String.valueOf(params1.get("invoiceData")), BaseTicketBean.class));
        processData(callback, paramsMap, URLContants.ELECTICKET_UPLOADINVOICE_URL);
    }

    /**
     * 平台发票查询
     */
    public static void onSearchInvoiceStatus(Map<String, Object> params1, final ElecTicketCallback callback) {
        Map<String, Object> paramsMap = makeRequestParams(params1);
        // These query keys are added on top of the common set. Each value goes through
        // String.valueOf, so a missing key is sent as the text "null".
        paramsMap.put("invoiceDate", String.valueOf(params1.get("invoiceDate")));
        paramsMap.put("invoiceNumber", String.valueOf(params1.get("invoiceNumber")));
        paramsMap.put("invoiceToken", String.valueOf(params1.get("invoiceToken")));
        // Writes the same sign value that makeRequestParams already stored under token.
        paramsMap.put("token", String.valueOf(params1.get("sign")));
        processData(callback, paramsMap, URLContants.ELECTICKET_INVOICE_STATUS);
    }

    /**
     * 发票登入
     */
    public static void invoiceLogin(Map<String, Object> params1, final ElecTicketCallback callback) {
        // Starts from an empty map instead of makeRequestParams, so no invoiceToken or randomStr
        // is sent. The caller's keys are renamed: account becomes userName, platform becomes
        // invoicePlatform and pwd becomes passWord.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userName", String.valueOf(params1.get("account")));
        paramsMap.put("invoicePlatform", String.valueOf(params1.get("platform")));
        paramsMap.put("deviceId", String.valueOf(params1.get("deviceId")));
        paramsMap.put("passWord", String.valueOf(params1.get("pwd")));
        paramsMap.put("braId", String.valueOf(params1.get("braId")));
        paramsMap.put("officeId", String.valueOf(params1.get("officeId")));
        paramsMap.put("token", String.valueOf(params1.get("sign")));
        processData(callback, paramsMap, URLContants.ELECTICKET_LOGIN_URL);
    }

    /**
     * 获取设备的操作信息
     */
    public static String getOSVersion() {
        // Builds the AppSystem header value. For example, release "9" and brand "X" give
        // "android-9-X".
        StringBuffer sb = new StringBuffer();
        sb.append("android-").append(Build.VERSION.RELEASE).append("-");
        sb.append(Build.BRAND);
        return sb.toString();
    }

    /**
     * 创建post请求
     */
    private static PostRequest createPostRequest(Map<String, Object> params, String requestUrl) {
        String paramsString = JSON.toJSONString(params);
        HttpHeaders headers = new HttpHeaders();
        // The body goes out as a raw JSON string, not as form fields. AppVersion and DeviceID are
        // empty strings until URLContants.initConfig has set them.
        headers.put("Content-Type", "application/json;charset=utf-8");
        headers.put("X-Requested-With", "XMLHttpRequest");
        headers.put("AppVersion", URLContants.APP_VERSION);
        headers.put("AppSystem", getOSVersion());
        headers.put("DeviceID", URLContants.DREVERiD);
        final PostRequest postRequest = OkGo
                .post(URLContants.getBaseUrl() + requestUrl)
                .headers(headers)
                .upString(paramsString, HttpParams.MEDIA_TYPE_JSON);
        return postRequest;
    }

    /**
     * 请求数据
     */
    private static void doHttp(Map<String, Object> params, final ElecTicketCallback callback, String url) {
        // Shared path for requests that need only the common fields.
        processData(callback, makeRequestParams(params), url);
    }

    /**
     * 生成参数集
     */
    private static Map<String, Object> makeRequestParams(Map<String, Object> params) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Every value is stringified with String.valueOf, so an absent key becomes the text "null"
        // rather than being left out. The caller's sign is sent under the name token.
        paramsMap.put("invoiceToken", String.valueOf(params.get("invoiceToken")));
        paramsMap.put("randomStr", String.valueOf(params.get("randomStr")));
        paramsMap.put("token", String.valueOf(params.get("sign")));
        String invoiceNumList = String.valueOf(params.get("invoiceNumList"));
        // Only an empty string skips this branch. An absent key yields "null", which is not empty
        // and still reaches parseArray.
        if (!TextUtils.isEmpty(invoiceNumList)) {
            paramsMap.put("invoiceNumList", JSONObject.parseArray(invoiceNumList, LogoutBean.class));
        }
        return paramsMap;
    }

    /**
     * 生成错误数据
     */
    private static void makeFailData(String errCode, String errMsg, ElecTicketCallback callback) {
        // Wraps a transport failure as BaseResponse JSON so it also reaches onError as JSON text.
        // For example, a 404 gives errCode "404".
        BaseResponse response = new BaseResponse(errCode, errMsg);
        String reponseBody = JSON.toJSONString(response);
        callback.onError(reponseBody);
    }

    /**
     * 返回数据处理
     */
    private static void parseData(String body, ElecTicketCallback callback) {
        JSONObject jsonObject = JSONObject.parseObject(body);
        // A missing rspCod gives null, which fails the equals test and routes the body to onError.
        // In both branches the full body is passed on, not just a payload.
        String rspStaus = (String) jsonObject.get("rspCod");
        if ("200".equals(rspStaus)) {
            callback.onSuccess(body);
        } else {
            callback.onError(body);
        }
    }

    /**
     * 发送请求并处理返回数据
     */
    private static void processData(final ElecTicketCallback callback, Map<String, Object> params, String requestUrl) {
        final PostRequest postRequest = createPostRequest(params, requestUrl);
        postRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // response.code() is concatenated with an empty string to turn the int into
                // errCode text.
                makeFailData(response.code() + "", response.message(), callback);
            }

            @Override
            public void onSuccess(Response<String> response) {
                // An HTTP success alone is not enough; parseData still checks rspCod before
                // calling onSuccess.
                parseData(response.body(), callback);
            }
        });
    }

}
