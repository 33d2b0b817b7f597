package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static standin.backend.PosBackend.isBlank;
import static standin.backend.PosBackend.ok;
import static standin.backend.PosBackend.refuse;

/**
 * The settings area of the backend stand-in (see PosBackend): the branch's tables with the table QR
 * codes they are bound to, the booking times of take-away orders, and the merchant's users and roles.
 * A code's status is worked out from the data: "disable" once disabled, else "binded" while a table
 * holds it, else "unbinded". A user's login code is the id the stand-in gives the user; passwords are
 * kept as the app's digest of them ("userPwd").
 */
class SettingsArea implements Area {
    private final PosBackend backend;

    SettingsArea(PosBackend backend) {
        this.backend = backend;
    }

    @Override
    public MockResponse route(String call, JSONObject p, JSONObject user, RecordedRequest request) {
        switch (call) {
            case "GET table":
                return ok(backend.tables());
            case "DELETE table":
                return deleteTables(p.getJSONArray("tableIds"));
            case "POST table/sort":
                return sortTables(JSON.parseArray(request.getBody().clone().readUtf8(), String.class));
            case "POST table/v1":
                return saveTable(null, p);
            case "GET code":
                return ok(codes(p.getString("codeStatus")));
            case "POST code":
                return addCodes(p.getIntValue("quantity"));
            case "GET bespeaktime":
                return ok(backend.list("bespeakTimes"));
            case "POST bespeaktime":
                return saveBespeakTime(null, p);
            case "PUT bespeaktime":
                JSONObject time = known("bespeakTimes", "togoBespeakId", p.getString("togoBespeakId"));
                return time == null ? refuse("查無此預約時段", null) : saveBespeakTime(time, p);
            case "GET user":
                return ok(users());
            case "POST user":
                return saveUser(null, p);
            case "GET role":
                return ok(roles());
            case "POST role":
                return saveRole(null, p);
        }
        // The calls on one record ("PUT user/U0002" ...), which must be one the data holds.
        String[][] byId = {{"PUT table/v1/", "tables", "tableId"}, {"DELETE code/", "qrcodes", "codeId"},
                {"PUT code/disable/", "qrcodes", "codeId"}, {"PUT user/", "users", "usrId"}, {"DELETE user/", "users", "usrId"},
                {"PUT role/", "roles", "roleId"}, {"DELETE role/", "roles", "roleId"}};
        for (String[] kind : byId) {
            if (!call.startsWith(kind[0]))
                continue;
            JSONObject held = known(kind[1], kind[2], call.substring(kind[0].length()));
            if (held == null)
                return refuse("查無此資料", null);
            switch (kind[0]) {
                case "PUT table/v1/":
                    return saveTable(held, p);
                case "DELETE code/":
                    return deleteCode(held);
                case "PUT code/disable/":
                    return disableCode(held);
                case "PUT user/":
                    return saveUser(held, p);
                case "DELETE user/":
                    return deleteUser(held, user);
                case "PUT role/":
                    return saveRole(held, p);
                default:
                    return deleteRole(held);
            }
        }
        return null;
    }

    private JSONObject known(String list, String key, String id) {
        return backend.find(list, key, id);
    }

    private MockResponse deleteTables(JSONArray ids) {
        if (ids == null || ids.isEmpty())
            return refuse("請選擇要刪除的桌台", null);
        for (Object id : ids) {
            if (known("tables", "tableId", String.valueOf(id)) == null)
                return refuse("查無此桌台：" + id, null);
        }
        for (Object id : ids) {
            backend.list("tables").remove(known("tables", "tableId", String.valueOf(id)));
        }
        return ok(null);
    }

    /** The tables in the order of the ids given, which must name each table once. */
    private MockResponse sortTables(List<String> ids) {
        JSONArray tables = backend.list("tables");
        List<Object> sorted = new ArrayList<>();
        for (String id : ids) {
            JSONObject table = known("tables", "tableId", id);
            if (table == null || sorted.contains(table))
                return refuse("查無此桌台或重複：" + id, null);
            sorted.add(table);
        }
        if (sorted.size() != tables.size())
            return refuse("排序須包含全部桌台", null);
        tables.clear();
        tables.addAll(sorted);
        return ok(null);
    }

    /** A new table (table null) or new values of one; its code must be free or already its own. */
    private MockResponse saveTable(JSONObject table, JSONObject p) {
        String tableCode = p.getString("tableCode");
        if (isBlank(tableCode))
            return refuse("請輸入桌號", null);
        JSONObject same = known("tables", "tableCode", tableCode);
        if (same != null && same != table)
            return refuse("桌號 " + tableCode + " 已存在", null);
        JSONObject code = known("qrcodes", "codeId", p.getString("codeId"));
        if (code == null)
            return refuse("請選擇桌碼", null);
        JSONObject holder = known("tables", "codeId", code.getString("codeId"));
        if (code.getBooleanValue("disabled") || holder != null && holder != table)
            return refuse("桌碼 " + code.getString("codeNum") + " 已作廢或已綁定其他桌台", null);
        if (table == null) {
            table = added("tables", "tableId", "T%02d");
            table.put("enabled", true);
        }
        table.put("tableCode", tableCode);
        table.put("codeId", code.getString("codeId"));
        return ok(table.getString("tableId"));
    }

    /** The codes, each with its status and table, only those of one status when one is asked for. */
    private JSONArray codes(String status) {
        JSONArray codes = new JSONArray();
        for (Object o : backend.list("qrcodes")) {
            JSONObject code = (JSONObject) o;
            JSONObject table = known("tables", "codeId", code.getString("codeId"));
            JSONObject shown = new JSONObject(true);
            shown.put("codeId", code.getString("codeId"));
            shown.put("codeNum", code.getString("codeNum"));
            shown.put("codeStatus", code.getBooleanValue("disabled") ? "disable" : table != null ? "binded" : "unbinded");
            shown.put("tableId", table == null ? null : table.getString("tableId"));
            shown.put("tableCode", table == null ? null : table.getString("tableCode"));
            // What a customer's phone opens at the table: the branch's order page for this code.
            shown.put("codeContent", "http://pos.example/h5/order?braId=" + backend.branch().getString("braId")
                    + "&codeId=" + code.getString("codeId"));
            if (isBlank(status) || status.equals(shown.getString("codeStatus")))
                codes.add(shown);
        }
        return codes;
    }

    /** A batch of 1 to 100 new codes, numbered on from the highest number given so far. */
    private MockResponse addCodes(int quantity) {
        if (quantity < 1 || quantity > 100)
            return refuse("一次可建立 1 到 100 個桌碼", null);
        int number = 0;
        for (Object o : backend.list("qrcodes")) {
            number = Math.max(number, Integer.parseInt(((JSONObject) o).getString("codeNum")));
        }
        JSONArray ids = new JSONArray();
        for (int i = 0; i < quantity; i++) {
            JSONObject code = added("qrcodes", "codeId", "Q%02d");
            code.put("codeNum", String.format(Locale.US, "%04d", ++number));
            code.put("disabled", false);
            ids.add(code.getString("codeId"));
        }
        return ok(ids);
    }

    private MockResponse deleteCode(JSONObject code) {
        JSONObject table = known("tables", "codeId", code.getString("codeId"));
        if (table != null)
            return refuse("桌碼已綁定桌台 " + table.getString("tableCode") + "，不可刪除", null);
        backend.list("qrcodes").remove(code);
        return ok(null);
    }

    /** Disables a bound code, or puts a disabled one back in use. */
    private MockResponse disableCode(JSONObject code) {
        boolean disabled = code.getBooleanValue("disabled");
        if (!disabled && known("tables", "codeId", code.getString("codeId")) == null)
            return refuse("未綁定的桌碼不可作廢", null);
        code.put("disabled", !disabled);
        return ok(null);
    }

    /** The booking hours of one kind of order (bespeakType): a new record or new values of one. */
    private MockResponse saveBespeakTime(JSONObject time, JSONObject p) {
        if (p.getInteger("bespeakType") == null)
            return refuse("缺少預約類型", null);
        int start = p.getIntValue("startHour") * 60 + p.getIntValue("startMinute");
        if (p.getIntValue("endHour") * 60 + p.getIntValue("endMinute") <= start)
            return refuse("結束時間須晚於開始時間", null);
        if (time == null)
            time = added("bespeakTimes", "togoBespeakId", "BT%02d");
        for (String key : new String[]{"bespeakType", "startHour", "startMinute", "endHour", "endMinute", "firstMinute", "stepMinute"}) {
            time.put(key, p.getIntValue(key));
        }
        return ok(time.getString("togoBespeakId"));
    }

    private JSONArray users() {
        JSONArray users = new JSONArray();
        for (Object o : backend.list("users")) {
            JSONObject held = (JSONObject) o;
            JSONObject shown = new JSONObject(true);
            shown.put("userId", held.getString("usrId"));
            shown.put("userCode", held.getString("userCode"));
            shown.put("userName", held.getString("userName"));
            shown.put("employeeNo", held.getString("usrNo"));
            shown.put("userStatus", held.getString("usrState"));
            shown.put("roleId", held.getString("roleId"));
            shown.put("roleName", known("roles", "roleId", held.getString("roleId")).getString("roleName"));
            users.add(shown);
        }
        return users;
    }

    /** A new user (user null), whose login code is its new id, or new values of one. */
    private MockResponse saveUser(JSONObject user, JSONObject p) {
        if (isBlank(p.getString("userName")))
            return refuse("請輸入使用者名稱", null);
        if (known("roles", "roleId", p.getString("roleId")) == null)
            return refuse("角色不存在", null);
        if (user == null && isBlank(p.getString("userPwd")))
            return refuse("請輸入密碼", null);
        String employeeNo = p.getString("employeeNo");
        JSONObject same = isBlank(employeeNo) ? null : known("users", "usrNo", employeeNo);
        if (same != null && same != user)
            return refuse("員工編號 " + employeeNo + " 已有人使用", null);
        if (user == null) {
            user = added("users", "usrId", "U%04d");
            user.put("userCode", user.getString("usrId"));
        }
        user.put("userName", p.getString("userName"));
        user.put("usrNo", employeeNo);
        user.put("roleId", p.getString("roleId"));
        user.put("usrState", "0".equals(p.getString("userStatus")) ? "0" : "1");
        if (!isBlank(p.getString("userPwd")))
            user.put("userPwd", p.getString("userPwd"));
        return ok(user.getString("usrId"));
    }

    private MockResponse deleteUser(JSONObject user, JSONObject by) {
        if (user.getString("usrId").equals(by.getString("usrId")))
            return refuse("不可刪除目前登入的使用者", null);
        backend.list("users").remove(user);
        return ok(null);
    }

    private JSONArray roles() {
        JSONArray roles = new JSONArray();
        for (Object o : backend.list("roles")) {
            JSONObject role = new JSONObject(true);
            role.put("roleId", ((JSONObject) o).getString("roleId"));
            role.put("roleName", ((JSONObject) o).getString("roleName"));
            role.put("merId", backend.merchant().getString("merId"));
            role.put("activated", "1");
            roles.add(role);
        }
        return roles;
    }

    /** A new role (role null) or new values of one, its permissions given by their ids. */
    private MockResponse saveRole(JSONObject role, JSONObject p) {
        String name = p.getString("roleName");
        if (isBlank(name))
            return refuse("請輸入角色名稱", null);
        JSONObject same = known("roles", "roleName", name);
        if (same != null && same != role)
            return refuse("角色名稱 " + name + " 已存在", null);
        JSONArray codes = new JSONArray();
        for (Object id : p.getJSONArray("permissionIds") == null ? new JSONArray() : p.getJSONArray("permissionIds")) {
            JSONObject permission = known("permissions", "permissionId", String.valueOf(id));
            if (permission == null)
                return refuse("權限不存在：" + id, null);
            codes.add(permission.getString("permissionCode"));
        }
        if (role == null)
            role = added("roles", "roleId", "R%04d");
        role.put("roleName", name);
        role.put("permissions", codes);
        return ok(role.getString("roleId"));
    }

    private MockResponse deleteRole(JSONObject role) {
        if (known("users", "roleId", role.getString("roleId")) != null)
            return refuse("仍有使用者屬於角色 " + role.getString("roleName") + "，不可刪除", null);
        backend.list("roles").remove(role);
        return ok(null);
    }

    /** A new record of the list, under the first id of this pattern ("T%02d" ...) that it does not hold. */
    private JSONObject added(String list, String key, String pattern) {
        int n = backend.list(list).size() + 1;
        while (known(list, key, String.format(Locale.US, pattern, n)) != null) {
            n++;
        }
        JSONObject record = new JSONObject(true);
        record.put(key, String.format(Locale.US, pattern, n));
        backend.list(list).add(record);
        return record;
    }
}
