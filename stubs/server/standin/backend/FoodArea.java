package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static standin.backend.PosBackend.isBlank;
import static standin.backend.PosBackend.ok;
import static standin.backend.PosBackend.refuse;
import static standin.backend.PosBackend.reply;

/**
 * The food and menu management calls of the backend stand-in, on its one store: categories
 * ("categories"), foods and set meals ("dishes", a set meal has productType "P" and its groups in
 * productPackages), the hot list ("hotList", product ids in order), format types with their items
 * ("tasteCategories") and time menus ("timeMenus"). A food names its formats by id and its time
 * menus in timeslotMenuIds; the menu (GET product/all) shows them as they now stand. Uploaded
 * pictures are kept in memory and served at image/{name} (with a size after it, as the screens ask).
 */
class FoodArea implements Area {
    private final PosBackend backend;
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private int nextId = 100;

    FoodArea(PosBackend backend) {
        this.backend = backend;
    }

    @Override
    public MockResponse route(String call, JSONObject p, JSONObject user, RecordedRequest request) {
        switch (call) {
            case "GET product/all":
                return ok(menu("all".equals(p.getString("menu"))));
            case "GET category":
                return ok(copies(backend.list("categories")));
            case "POST category":
                return saveCategory(null, p);
            case "PUT category/order":
                return reorder(backend.list("categories"), "categoryId", p.getJSONArray("ids"));
            case "POST product":
                return saveFood(null, p, "S");
            case "POST package":
                return saveFood(null, p, "P");
            case "PUT package":
                // The set meal is named in the body; without a name no set meal is found.
                return saveFood(String.valueOf(p.getString("productId")), p, "P");
            case "POST product/search":
                return search(foods(p.getString("categoryId"), p.getString("productName"), false), p);
            case "POST product/sortproduct":
                return reorder(backend.list("dishes"), "productId", ids(request));
            case "POST product/sort":
                return reorder(backend.list("hotList"), null, ids(request));
            case "POST upload":
                return upload(request);
            case "GET tasteCategory":
                return ok(copies(backend.list("tasteCategories")));
            case "POST tasteCategory":
                return saveTasteType(null, p);
            case "POST tasteItem":
                return saveTasteItem(null, p);
            case "POST tasteItem/sort":
                JSONArray order = ids(request);
                JSONObject owner = order.isEmpty() ? null : tasteType(order.getString(0));
                return owner == null ? refuse("查無此規格", null) : reorder(owner.getJSONArray("tasteItemList"), "tasteItemId", order);
            case "GET hotlist/product":
                JSONArray hot = new JSONArray();
                for (Object id : backend.list("hotList")) {
                    hot.add(product(backend.find("dishes", "productId", (String) id)));
                }
                return ok(hot);
            case "POST hotlist/product":
                for (Object id : ids(request)) {
                    if (backend.find("dishes", "productId", (String) id) == null)
                        return refuse("查無此餐點：" + id, null);
                }
                for (Object id : ids(request)) {
                    if (!backend.list("hotList").contains(id))
                        backend.list("hotList").add(id);
                }
                return ok(null);
            case "DELETE hotlist/product":
                backend.list("hotList").removeAll(ids(request));
                return ok(null);
            case "GET timemenu":
                return ok(copies(backend.list("timeMenus")));
            case "POST timemenu":
                return saveTimeMenu(null, p);
        }
        int slash = call.lastIndexOf('/');
        String id = call.substring(slash + 1);
        switch (slash < 0 ? call : call.substring(0, slash)) {
            case "PUT category":
                return saveCategory(id, p);
            case "DELETE category":
                if (backend.find("categories", "categoryId", id) == null)
                    return refuse("查無此分類", null);
                if (backend.find("dishes", "categoryId", id) != null)
                    return refuse("此分類下仍有餐點，無法刪除", null);
                backend.list("categories").remove(backend.find("categories", "categoryId", id));
                return ok(null);
            case "PUT product":
                return saveFood(id, p, "S");
            case "DELETE product":
            case "DELETE package":
                JSONObject food = backend.find("dishes", "productId", id);
                if (food == null)
                    return refuse("查無此餐點", null);
                backend.list("dishes").remove(food);
                backend.list("hotList").remove(id);
                return ok(null);
            case "GET package":
                JSONObject set = backend.find("dishes", "productId", id);
                if (set == null || !"P".equals(set.getString("productType")))
                    return refuse("查無此套餐", null);
                return ok(Collections.singletonList(product(set)));
            case "GET product/package/detail":
                return ok(foods(id, null, true));
            case "GET tasteCategory":
                return backend.find("tasteCategories", "tasteCategoryId", id) == null ? refuse("查無此規格類型", null)
                        : ok(tasteTypeWithItems(backend.find("tasteCategories", "tasteCategoryId", id)));
            case "PUT tasteCategory":
                return saveTasteType(id, p);
            case "DELETE tasteCategory":
                return backend.list("tasteCategories").remove(backend.find("tasteCategories", "tasteCategoryId", id))
                        ? ok(null) : refuse("查無此規格類型", null);
            case "PUT tasteItem":
                return saveTasteItem(id, p);
            case "DELETE tasteItem":
                JSONObject type = tasteType(id);
                if (type == null)
                    return refuse("查無此規格", null);
                type.getJSONArray("tasteItemList").remove(item(type, id));
                return ok(null);
            case "PUT timemenu":
                return saveTimeMenu(id, p);
            case "DELETE timemenu":
                JSONObject menu = backend.find("timeMenus", "menuId", id);
                if (menu == null)
                    return refuse("查無此時段菜單", null);
                if (menu.getIntValue("menuType") == 0)
                    return refuse("預設菜單不可刪除", null);
                backend.list("timeMenus").remove(menu);
                // The foods on it are no longer bound to its hours.
                for (Object o : backend.list("dishes")) {
                    JSONObject dish = (JSONObject) o;
                    List<String> ids = menuIds(dish);
                    if (ids.remove(id))
                        dish.put("timeslotMenuIds", String.join(",", ids));
                }
                return ok(null);
        }
        return null;
    }

    /** A picture kept by POST upload, for GET image/{name} or image/{name}/{size}. */
    MockResponse image(String path) {
        String name = path.split("/")[0];
        byte[] image = images.get(name);
        if (image == null)
            return reply(404, 404, "查無此圖片", null);
        return new MockResponse().setHeader("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg")
                .setBody(new Buffer().write(image));
    }

    /**
     * The menu by category, foods and set meals in their order, and the hot list. A food on time
     * menus is left out when none of them is in force now, unless the whole menu is asked for.
     */
    private JSONObject menu(boolean wholeMenu) {
        List<JSONObject> served = new ArrayList<>();
        JSONArray categories = new JSONArray();
        for (Object c : backend.list("categories")) {
            JSONObject category = backend.withBranch((JSONObject) c);
            JSONArray productList = new JSONArray();
            for (Object d : backend.list("dishes")) {
                JSONObject dish = (JSONObject) d;
                if (dish.getString("categoryId").equals(category.getString("categoryId")) && (wholeMenu || servedNow(dish)))
                    productList.add(product(dish));
            }
            for (Object product : productList) {
                served.add((JSONObject) product);
            }
            category.put("productList", productList);
            categories.add(category);
        }
        JSONArray hot = new JSONArray();
        for (Object id : backend.list("hotList")) {
            for (JSONObject product : served) {
                if (product.getString("productId").equals(id)) {
                    JSONObject copy = new JSONObject(true);
                    copy.putAll(product);
                    copy.put("isHot", true);
                    hot.add(copy);
                }
            }
        }
        JSONObject menu = new JSONObject(true);
        menu.put("hotSaleList", hot);
        menu.put("categoryList", categories);
        return menu;
    }

    private boolean servedNow(JSONObject dish) {
        List<String> ids = menuIds(dish);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (String id : ids) {
            JSONObject menu = backend.find("timeMenus", "menuId", id);
            for (Object s : menu != null && menu.getIntValue("menuStatus") == 1 ? menu.getJSONArray("timeslotList") : new JSONArray()) {
                JSONObject slot = (JSONObject) s;
                // Days run 1 (Sunday) to 7 (Saturday); a slot's end minute still belongs to it.
                if (slot.getIntValue("day") == now.get(Calendar.DAY_OF_WEEK)
                        && minute >= slot.getIntValue("startHour") * 60 + slot.getIntValue("startMinute")
                        && minute <= slot.getIntValue("endHour") * 60 + slot.getIntValue("endMinute"))
                    return true;
            }
        }
        return ids.isEmpty();
    }

    private static List<String> menuIds(JSONObject dish) {
        List<String> ids = new ArrayList<>();
        for (String id : dish.getString("timeslotMenuIds") == null ? new String[0] : dish.getString("timeslotMenuIds").split(",")) {
            if (!isBlank(id))
                ids.add(id.trim());
        }
        return ids;
    }

    /** A food as the screens read it: its category's name, its print name, its formats as they now stand. */
    private JSONObject product(JSONObject dish) {
        JSONObject product = new JSONObject(true);
        product.putAll(dish);
        product.put("categoryName", backend.find("categories", "categoryId", dish.getString("categoryId")).getString("categoryName"));
        if (isBlank(dish.getString("printName")))
            product.put("printName", dish.getString("productName"));
        JSONArray tastes = new JSONArray();
        for (Object c : dish.getJSONArray("tasteCategoryList") == null ? new JSONArray() : dish.getJSONArray("tasteCategoryList")) {
            JSONObject type = backend.find("tasteCategories", "tasteCategoryId", ((JSONObject) c).getString("tasteCategoryId"));
            JSONArray chosen = ((JSONObject) c).getJSONArray("tasteItemList");
            JSONObject taste = type == null ? null : tasteTypeWithItems(type);
            if (taste != null && chosen != null) {
                List<String> chosenIds = new ArrayList<>();
                for (Object i : chosen) {
                    chosenIds.add(((JSONObject) i).getString("tasteItemId"));
                }
                taste.getJSONArray("tasteItemList").removeIf(i -> !chosenIds.contains(((JSONObject) i).getString("tasteItemId")));
                if (!taste.getJSONArray("tasteItemList").isEmpty())
                    tastes.add(taste);
            }
        }
        product.put("tasteCategoryList", tastes);
        return product;
    }

    /** The foods of a category (any, when null) whose name holds the given text (any, when blank), set meals too unless only single foods are asked. */
    private JSONArray foods(String categoryId, String name, boolean singleOnly) {
        JSONArray found = new JSONArray();
        for (Object o : backend.list("dishes")) {
            JSONObject dish = (JSONObject) o;
            if ((categoryId == null || categoryId.equals(dish.getString("categoryId")))
                    && (isBlank(name) || dish.getString("productName").contains(name.trim()))
                    && !(singleOnly && "P".equals(dish.getString("productType"))))
                found.add(product(dish));
        }
        return found;
    }

    /**
     * The foods found: all of them, or where a page is asked for (pageNo from 1, pageSize rows) that
     * page, with the count of all of them as total.
     */
    private static MockResponse search(JSONArray found, JSONObject p) {
        if (!p.containsKey("pageNo"))
            return ok(found);
        int size = p.getIntValue("pageSize") <= 0 ? 20 : p.getIntValue("pageSize");
        int from = Math.min(found.size(), (Math.max(1, p.getIntValue("pageNo")) - 1) * size);
        return reply(200, 200, "success", new JSONArray(found.subList(from, Math.min(found.size(), from + size))), found.size());
    }

    private MockResponse saveCategory(String categoryId, JSONObject p) {
        String name = p.getString("categoryName");
        JSONObject category = categoryId == null ? new JSONObject(true) : backend.find("categories", "categoryId", categoryId);
        if (category == null)
            return refuse("查無此分類", null);
        if (isBlank(name))
            return refuse("分類名稱不可為空", null);
        JSONObject same = backend.find("categories", "categoryName", name);
        if (same != null && same != category)
            return refuse("分類名稱已存在", null);
        if (categoryId == null) {
            category.put("categoryId", "C" + nextId++);
            backend.list("categories").add(category);
        }
        category.put("categoryName", name);
        return ok(category.getString("categoryId"));
    }

    /**
     * A new food or set meal (productId null) or new values of one: what the editor sends replaces
     * what it held, its sales and type stay. A set meal needs groups, each with a name and foods.
     */
    private MockResponse saveFood(String productId, JSONObject p, String type) {
        JSONArray dishes = backend.list("dishes");
        JSONObject old = productId == null ? null : backend.find("dishes", "productId", productId);
        if (productId != null && old == null)
            return refuse("查無此餐點", null);
        if (isBlank(p.getString("productName")))
            return refuse("餐點名稱不可為空", null);
        if (backend.find("categories", "categoryId", p.getString("categoryId")) == null)
            return refuse("查無此分類", null);
        for (String id : menuIds(p)) {
            if (backend.find("timeMenus", "menuId", id) == null)
                return refuse("查無此時段菜單：" + id, null);
        }
        if ("P".equals(type)) {
            JSONArray groups = p.getJSONArray("productPackages");
            if (groups == null || groups.isEmpty())
                return refuse("套餐至少要有一個組合", null);
            for (Object g : groups) {
                JSONObject group = (JSONObject) g;
                if (isBlank(group.getString("packageContent")) || group.getJSONArray("packageDetails") == null
                        || group.getJSONArray("packageDetails").isEmpty())
                    return refuse("套餐組合需有名稱與餐點", null);
                for (Object d : group.getJSONArray("packageDetails")) {
                    if (backend.find("dishes", "productId", ((JSONObject) d).getString("productId")) == null)
                        return refuse("查無此餐點：" + ((JSONObject) d).getString("productId"), null);
                }
            }
        }
        JSONObject food = new JSONObject(true);
        food.putAll(p);
        food.remove("categoryName");
        food.put("productId", old == null ? "D" + nextId++ : productId);
        food.put("productType", type);
        food.put("productPrice", p.getDoubleValue("productPrice"));
        food.put("monthSaleAmount", old == null ? 0 : old.getIntValue("monthSaleAmount"));
        if (old == null)
            dishes.add(food);
        else
            dishes.set(dishes.indexOf(old), food);
        return ok(food.getString("productId"));
    }

    /** Keeps the picture sent as the multipart field "file" and answers the address it is served at. */
    private MockResponse upload(RecordedRequest request) {
        String type = String.valueOf(request.getHeader("Content-Type"));
        // The body as ISO-8859-1 text keeps one char a byte, so the part's bytes can be cut out of it.
        String body = new String(request.getBody().clone().readByteArray(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : body.split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (!type.startsWith("multipart/") || head < 0 || !part.substring(0, head).contains("name=\"file\""))
                continue;
            String file = part.substring(0, head).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            String name = "I" + nextId++ + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".jpg");
            images.put(name, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            return ok("image/" + name);
        }
        return refuse("沒有收到圖片", null);
    }

    private MockResponse saveTasteType(String tasteCategoryId, JSONObject p) {
        JSONObject type = tasteCategoryId == null ? new JSONObject(true) : backend.find("tasteCategories", "tasteCategoryId", tasteCategoryId);
        if (type == null)
            return refuse("查無此規格類型", null);
        if (isBlank(p.getString("categoryName")))
            return refuse("規格類型名稱不可為空", null);
        if (tasteCategoryId == null) {
            type.put("tasteCategoryId", "TC" + nextId++);
            type.put("tasteItemList", new JSONArray());
            backend.list("tasteCategories").add(type);
        }
        type.put("categoryName", p.getString("categoryName"));
        type.put("isChoose", p.getIntValue("isChoose"));
        type.put("isChooseMulti", p.getIntValue("isChooseMulti"));
        type.put("tasteNumber", Math.max(1, p.getIntValue("tasteNumber")));
        return ok(type.getString("tasteCategoryId"));
    }

    private MockResponse saveTasteItem(String tasteItemId, JSONObject p) {
        JSONObject type = backend.find("tasteCategories", "tasteCategoryId", p.getString("tasteCategoryId"));
        JSONObject item = tasteItemId == null ? new JSONObject(true) : type == null ? null : item(type, tasteItemId);
        if (type == null || item == null)
            return refuse("查無此規格", null);
        if (isBlank(p.getString("tasteName")))
            return refuse("規格名稱不可為空", null);
        if (tasteItemId == null) {
            item.put("tasteItemId", "TI" + nextId++);
            type.getJSONArray("tasteItemList").add(item);
        }
        item.put("tasteName", p.getString("tasteName"));
        item.put("price", p.getIntValue("price"));
        item.put("tasteItemNumber", Math.max(1, p.getIntValue("tasteItemNumber")));
        return ok(item.getString("tasteItemId"));
    }

    /** The format type with its items, each naming the type, as GET tasteCategory/{id} answers. */
    private JSONObject tasteTypeWithItems(JSONObject type) {
        JSONObject copy = JSON.parseObject(type.toJSONString());
        for (Object i : copy.getJSONArray("tasteItemList")) {
            ((JSONObject) i).put("tasteCategoryId", type.getString("tasteCategoryId"));
        }
        return copy;
    }

    /** The format type that holds this item, or null. */
    private JSONObject tasteType(String tasteItemId) {
        for (Object o : backend.list("tasteCategories")) {
            if (item((JSONObject) o, tasteItemId) != null)
                return (JSONObject) o;
        }
        return null;
    }

    private static JSONObject item(JSONObject type, String tasteItemId) {
        for (Object i : type.getJSONArray("tasteItemList")) {
            if (((JSONObject) i).getString("tasteItemId").equals(tasteItemId))
                return (JSONObject) i;
        }
        return null;
    }

    private MockResponse saveTimeMenu(String menuId, JSONObject p) {
        JSONObject menu = menuId == null ? new JSONObject(true) : backend.find("timeMenus", "menuId", menuId);
        if (menu == null)
            return refuse("查無此時段菜單", null);
        if (isBlank(p.getString("menuName")))
            return refuse("菜單名稱不可為空", null);
        if (p.getJSONArray("timeslotList") == null || p.getJSONArray("timeslotList").isEmpty())
            return refuse("請選擇菜單時段", null);
        if (menuId == null) {
            menu.put("menuId", "TM" + nextId++);
            menu.put("menuType", p.getIntValue("menuType"));
            backend.list("timeMenus").add(menu);
        }
        menu.put("menuName", p.getString("menuName"));
        menu.put("menuStatus", p.getIntValue("menuStatus"));
        menu.put("timeslotList", p.getJSONArray("timeslotList"));
        return ok(menu.getString("menuId"));
    }

    /** Puts the items that ids name (each item's key, or the item itself when key is null) into the places they hold, in the order of ids. */
    private static MockResponse reorder(JSONArray items, String key, JSONArray ids) {
        List<Integer> places = new ArrayList<>();
        List<Object> moved = new ArrayList<>();
        for (Object id : ids == null ? new JSONArray() : ids) {
            int at = -1;
            for (int i = 0; i < items.size(); i++) {
                if (String.valueOf(id).equals(key == null ? items.get(i) : items.getJSONObject(i).getString(key)))
                    at = i;
            }
            if (at < 0 || places.contains(at))
                return refuse("查無此項目：" + id, null);
            places.add(at);
            moved.add(items.get(at));
        }
        Collections.sort(places);
        for (int i = 0; i < places.size(); i++) {
            items.set(places.get(i), moved.get(i));
        }
        return ok(null);
    }

    /** The ids a call sends as its whole JSON body. */
    private static JSONArray ids(RecordedRequest request) {
        JSONArray ids = JSON.parseArray(request.getBody().clone().readUtf8());
        return ids == null ? new JSONArray() : ids;
    }

    private JSONArray copies(JSONArray items) {
        JSONArray copies = new JSONArray();
        for (Object o : items) {
            copies.add(backend.withBranch((JSONObject) o));
        }
        return copies;
    }
}
