/*
 * Printers and print locations are kept in the backend's "printDevices" and "printers" lists, and
 * the stored objects are changed in place; any other call returns null. A new record is recognised
 * by its empty object, gets an id one above the highest number in its list, with at least two
 * digits (PD09 then PD10), and is added before its fields are set. A printer needs a name, a
 * dotted IPv4 address and a type and model found in "printTypes", and cannot be deleted while a
 * location uses it. A location needs an existing printer and copies only the listed fields the
 * request sends. Its printer's address is stored as "deviceIP" but listed as "deviceIp".
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static standin.backend.PosBackend.isBlank;
import static standin.backend.PosBackend.ok;
import static standin.backend.PosBackend.refuse;

/**
 * The printer calls on the backend stand-in: the branch's network printers ("printDevices", each
 * with its address, kind and model, the kinds and models offered coming from "printTypes") and its
 * print locations ("printers": the cash table, main kitchen, added kitchen and label printers, each
 * on one printer, with the copies, paper, categories and label layout it prints). A print location
 * is listed with the address and model of the printer it is on, as the print code reads it.
 */
class PrinterArea implements Area {
    /** What a print location keeps of what the printer screens send. */
    private static final String[] LOCATION_FIELDS = {"deviceType", "deviceId", "isOpen", "printBillsName", "printQuantity",
            "printType", "printDeviceForm", "productCategoryIds", "labelList", "advisory"};
    private final PosBackend backend;

    PrinterArea(PosBackend backend) {
        this.backend = backend;
    }

    @Override
    public MockResponse route(String call, JSONObject p, JSONObject user, RecordedRequest request) {
        switch (call) {
            case "GET printdevice/list":
                JSONArray devices = new JSONArray();
                for (Object o : backend.list("printDevices")) {
                    devices.add(backend.withBranch((JSONObject) o));
                }
                return ok(devices);
            case "GET printdevice/info":
                return ok(backend.list("printTypes"));
            case "POST printdevice":
                return saveDevice(new JSONObject(true), p);
            case "GET printmanager":
                JSONArray locations = new JSONArray();
                for (Object o : backend.list("printers")) {
                    locations.add(location((JSONObject) o));
                }
                return ok(locations);
            case "POST printmanager":
                if (find("deviceType", p.getString("deviceType")) != null)
                    return refuse("此列印位置已存在", null);
                return saveLocation(new JSONObject(true), p);
            case "PUT printmanager":
            case "DELETE printmanager":
                JSONObject location = backend.find("printers", "managerId", p.getString("managerId"));
                if (location == null)
                    return refuse("查無此列印位置", null);
                if (call.startsWith("PUT"))
                    return saveLocation(location, p);
                backend.list("printers").remove(location);
                return ok(null);
        }
        if (call.startsWith("PUT printdevice/") || call.startsWith("DELETE printdevice/")) {
            String deviceId = call.substring(call.indexOf('/') + 1);
            JSONObject device = backend.find("printDevices", "deviceId", deviceId);
            if (device == null)
                return refuse("查無此印表機", null);
            if (call.startsWith("PUT"))
                return saveDevice(device, p);
            if (find("deviceId", deviceId) != null)
                return refuse("此印表機已用於列印位置，請先更換或刪除該位置", null);
            backend.list("printDevices").remove(device);
            return ok(null);
        }
        return null;
    }

    /** A new printer (one with no id yet) or new values of one; the reply's data is its id. */
    private MockResponse saveDevice(JSONObject device, JSONObject p) {
        if (isBlank(p.getString("deviceName")))
            return refuse("請輸入印表機名稱", null);
        if (!isAddress(p.getString("deviceIp")))
            return refuse("印表機 IP 格式有誤", null);
        JSONObject type = null;
        for (Object o : backend.list("printTypes")) {
            if (((JSONObject) o).getString("printType").equals(p.getString("printType")))
                type = (JSONObject) o;
        }
        if (type == null)
            return refuse("印表機類型有誤", null);
        boolean offered = false;
        for (Object o : type.getJSONArray("deviceModelList")) {
            offered |= ((JSONObject) o).getString("printDeviceModel").equals(p.getString("printDeviceModel"));
        }
        if (!offered)
            return refuse("此類型無此印表機型號", null);
        if (device.isEmpty()) {
            device.put("deviceId", String.format("PD%02d", nextNumber("printDevices", "deviceId")));
            backend.list("printDevices").add(device);
        }
        device.put("deviceName", p.getString("deviceName"));
        device.put("deviceIP", p.getString("deviceIp"));
        device.put("printType", p.getString("printType"));
        device.put("printDeviceModel", p.getString("printDeviceModel"));
        return ok(device.getString("deviceId"));
    }

    /** A new print location (an empty one) or new values of one; the reply's data is its id. */
    private MockResponse saveLocation(JSONObject location, JSONObject p) {
        if (isBlank(p.getString("printBillsName")))
            return refuse("請輸入列印名稱", null);
        if (backend.find("printDevices", "deviceId", p.getString("deviceId")) == null)
            return refuse("查無此印表機", null);
        if (location.isEmpty()) {
            location.put("managerId", String.format("PM%02d", nextNumber("printers", "managerId")));
            backend.list("printers").add(location);
        }
        for (String field : LOCATION_FIELDS) {
            if (p.containsKey(field))
                location.put(field, p.get(field));
        }
        return ok(location.getString("managerId"));
    }

    /** A print location as listed: with the name, address and model of the printer it is on. */
    private JSONObject location(JSONObject location) {
        JSONObject listed = backend.withBranch(location);
        JSONObject device = backend.find("printDevices", "deviceId", location.getString("deviceId"));
        if (device != null) {
            listed.put("deviceName", device.getString("deviceName"));
            listed.put("deviceIp", device.getString("deviceIP"));
            listed.put("printDeviceModel", device.getString("printDeviceModel"));
        }
        return listed;
    }

    private JSONObject find(String key, String value) {
        return backend.find("printers", key, value);
    }

    /** One more than the highest number among the list's ids (PD01, PD02 ... gives 3). */
    private int nextNumber(String list, String idKey) {
        int highest = 0;
        for (Object o : backend.list(list)) {
            highest = Math.max(highest, Integer.parseInt(((JSONObject) o).getString(idKey).replaceAll("\\D", "")));
        }
        return highest + 1;
    }

    /** A dotted IPv4 address, each of its four parts 0-255. */
    private static boolean isAddress(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
            return false;
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255)
                return false;
        }
        return true;
    }
}
