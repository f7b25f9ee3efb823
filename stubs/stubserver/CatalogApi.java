// Stands in for the app's backend, which can't be had here: shops and their categories, schools
// and the city tree, marketing activities, messages, version info, and the web pages the app opens.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CatalogApi {

    static void register(StubServer s) {
        Store st = s.store;

        // id = a shop id, a shop number, or a scanned text holding "id=<shop id>".
        s.secured("/app/shop/getShop", r -> {
            JSONObject shop = findShop(st, r.get("id"));
            if (shop == null) return fail("404", "商户不存在");
            return ok("成功").put("shop", Store.shopJson(shop, r.base(), num(r.get("latMe")), num(r.get("lngMe"))));
        });
        // [unknown] the task sends no number; decided: "no" (the shop number) ⇒ the shop's id.
        s.secured("/app/shop/getShopIdByNo", r -> {
            if (r.get("no").isEmpty()) return fail("400", "请输入商户编号");
            JSONObject shop = findShop(st, r.get("no"));
            return shop == null ? fail("404", "商户不存在") : ok("成功").put("id", shop.getString("id")).put("name", shop.getString("name"));
        });
        // The school's shops; without a school, those within nearbyMeters of the position; else all.
        s.secured("/app/shop/getRecommendedShops", r -> {
            double lat = num(r.get("latMe")), lng = num(r.get("lngMe"));
            int near = st.seed.optInt("nearbyMeters", 5000);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject shop : shopsOf(st, r.get("schoolId"))) {
                JSONObject j = Store.shopJson(shop, r.base(), lat, lng);
                if (!r.get("schoolId").isEmpty() || lat == 0 || j.getInt("distance") <= near) list.add(j.put("dynamicWeight", shop.optInt("dynamicWeight")));
            }
            list.sort(Comparator.comparingInt((JSONObject j) -> j.optInt("dynamicWeight")).reversed());
            return ok("成功").put("shopPage", obj("number", 0, "last", true, "totalPages", 1, "totalElements", list.size(),
                    "content", new JSONArray(list)));
        });
        // Filters: school, typeId, shopTypeSetId (a big set's code, a small set's id or a type id),
        // name, searchText (name, shop number or id), meter (with a position). Sorts by sortField.
        s.secured("/app/shop/searchShops", r -> {
            double lat = num(r.get("latMe")), lng = num(r.get("lngMe"));
            Set<String> types = r.get("shopTypeSetId").isEmpty() ? null : typesOf(st, r.get("shopTypeSetId"));
            String text = r.get("searchText");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject shop : shopsOf(st, r.get("schoolId"))) {
                JSONObject j = Store.shopJson(shop, r.base(), lat, lng).put("dynamicWeight", shop.optInt("dynamicWeight"));
                if (!r.get("typeId").isEmpty() && !r.get("typeId").equals(shop.optString("typeId"))) continue;
                if (types != null && !types.contains(shop.optString("typeId"))) continue;
                if (!shop.getString("name").contains(r.get("name"))) continue;
                if (!text.isEmpty() && !shop.getString("name").contains(text) && !shop.optString("no").contains(text)
                        && !shop.getString("id").equals(text)) continue;
                if (!r.get("meter").isEmpty() && lat != 0 && j.getInt("distance") > num(r.get("meter"))) continue;
                list.add(j);
            }
            String field = r.get("sortField").isEmpty() ? "dynamicWeight" : r.get("sortField");
            Comparator<JSONObject> by = Comparator.comparingDouble(j -> j.optDouble(field, 0));
            boolean asc = r.get("sortDirection").isEmpty() ? field.equals("distance") : r.get("sortDirection").equalsIgnoreCase("asc");
            list.sort(asc ? by : by.reversed());
            int page = r.get("page").isEmpty() ? 0 : Integer.parseInt(r.get("page"));
            int size = r.get("pageSize").isEmpty() ? 10 : Integer.parseInt(r.get("pageSize"));
            int pages = Math.max(1, (list.size() + size - 1) / size);
            JSONArray content = new JSONArray();
            for (int i = page * size; i >= 0 && i < list.size() && i < (page + 1) * size; i++) content.put(list.get(i));
            return ok("成功").put("shopPage", obj("number", page, "last", page >= pages - 1, "totalPages", pages,
                    "totalElements", list.size(), "content", content));
        });
        // Counts are of the school's shops when schoolId is sent. [unknown] "id" (GetShopTypeSetTask,
        // no caller) is taken as one big set's code.
        s.secured("/app/shopTypeSet/getBigShopTypeSets", r -> {
            List<JSONObject> shops = shopsOf(st, r.get("schoolId"));
            JSONArray sets = new JSONArray(), big = st.seed.getJSONArray("bigShopTypeSets");
            for (int i = 0; i < big.length(); i++) {
                JSONObject b = big.getJSONObject(i);
                if (!r.get("id").isEmpty() && !r.get("id").equals(b.getString("code"))) continue;
                JSONArray types = new JSONArray(), bt = b.getJSONArray("shopTypes");
                for (int k = 0; k < bt.length(); k++) {
                    String id = bt.getJSONObject(k).getString("id");
                    types.put(obj("id", id, "name", bt.getJSONObject(k).getString("name"), "shopCount", "" + count(shops, Set.of(id))));
                }
                sets.put(obj("code", b.getString("code"), "name", b.getString("name"),
                        "shopCount", "" + count(shops, typesOf(st, b.getString("code"))), "shopTypes", types));
            }
            return ok("成功").put("totalShops", "" + shops.size()).put("shopTypeSets", sets);
        });
        s.secured("/app/shopTypeSet/getSmallShopTypeSets", r -> {
            List<JSONObject> shops = shopsOf(st, r.get("schoolId"));
            JSONArray sets = new JSONArray(), small = st.seed.getJSONArray("smallShopTypeSets");
            for (int i = 0; i < small.length(); i++) {
                JSONObject m = small.getJSONObject(i);
                sets.put(obj("id", m.getString("id"), "name", m.getString("name"), "icon", Store.abs(r.base(), m.optString("icon")),
                        "shopCount", "" + count(shops, typesOf(st, m.getString("id")))));
            }
            return ok("成功").put("shopTypeSets", sets);
        });

        // The nearest shown school within nearbyMeters of the point (coordinates as the app sends them);
        // none near: a 200 without a school, on which the app asks the member to choose one.
        s.secured("/app/infoSchool/getNearbySchool", r -> {
            double lat = num(r.get("latMe")), lng = num(r.get("lngMe"));
            JSONObject best = null;
            int bestD = Integer.MAX_VALUE;
            for (JSONObject sc : st.schools) {
                int d = Store.distance(lat, lng, sc.getDouble("lat"), sc.getDouble("lng"));
                if (sc.optBoolean("isShow") && d >= 0 && d < bestD) { best = sc; bestD = d; }
            }
            if (best == null || bestD > st.seed.optInt("nearbyMeters", 5000)) return ok("附近没有合作学校");
            return ok("成功").put("school", obj("id", best.getString("id"), "name", best.getString("name"))).put("distance", bestD);
        });
        s.secured("/app/infoSchool/getSchoolTreeLv2", r -> ok("成功").put("cities", tree(st, false)));
        // [unknown] no caller; decided: the same tree, schools with their coordinates.
        s.secured("/app/infoSchool/getSchoolTree", r -> ok("成功").put("cities", tree(st, true)));

        // The school's activities at the position plus those for every school (empty schoolId).
        s.secured("/app/marketing/marketingActivity/getMarketingActivities", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject a : st.activities)
                if (a.getString("position").equals(r.get("position"))
                        && (a.optString("schoolId").isEmpty() || a.optString("schoolId").equals(r.get("schoolId"))))
                    list.put(obj("id", a.getString("id"), "title", a.getString("title"), "type", a.getString("type"),
                            "url", Store.abs(r.base(), a.optString("url")), "imageAbsolutePath", Store.abs(r.base(), a.optString("image"))));
            return ok("成功").put("marketingActivities", list);
        });

        // The member's own messages, newest first, 10 a page, with the latest system and offer
        // message as summaries. A message reads opened once a listing has delivered it.
        s.secured("/app/memberMessage/getMemberMessages", r -> {
            int page = r.get("page").isEmpty() ? 0 : Integer.parseInt(r.get("page")), size = 10;
            int pages = Math.max(1, (r.m.messages.size() + size - 1) / size);
            JSONArray content = new JSONArray();
            for (int i = page * size; i >= 0 && i < r.m.messages.size() && i < (page + 1) * size; i++) {
                Store.Msg g = r.m.messages.get(i);
                content.put(obj("title", g.title, "content", g.content, "image", g.image, "createTime", g.created.format(Store.MINUTE),
                        "key", g.key, "type", g.type, "opened", g.delivered));
                g.delivered = true;
            }
            JSONObject reply = ok("成功").put("messagePage", obj("number", page, "last", page >= pages - 1, "totalPages", pages, "content", content));
            List<JSONObject> sys = sorted(st.systemMessages), fav = sorted(st.favorableMessages);
            if (!sys.isEmpty()) reply.put("systemMessage", message(sys.get(0), r.base(), r.m.seenSystem));
            if (!fav.isEmpty()) reply.put("favorableMessage", message(fav.get(0), r.base(), r.m.seenFavorable));
            return reply;
        });
        s.secured("/app/memberMessage/getSystemMessage", r -> {
            JSONObject reply = messagePage(sorted(st.systemMessages), r, r.m.seenSystem);
            r.m.seenSystem = Store.now();
            return reply;
        });
        s.secured("/app/memberMessage/getFavorableMessage", r -> {
            JSONObject reply = messagePage(sorted(st.favorableMessages), r, r.m.seenFavorable);
            r.m.seenFavorable = Store.now();
            return reply;
        });

        // latest = -Dstub.latestInnerVersion (222); supported unless below -Dstub.minInnerVersion (200).
        s.secured("/app/info/appVersion/getVersionInfo", r -> {
            int latest = Integer.getInteger("stub.latestInnerVersion", 222), min = Integer.getInteger("stub.minInnerVersion", 200);
            String inner = r.get("innerVersion");
            int current = inner.matches("\\d+") ? Integer.parseInt(inner) : 0;
            return ok("成功").put("latestVersion", obj("innerVersion", "" + latest, "version", dotted(latest),
                    "description", st.seed.optString("versionNotes"), "downloadUrl", r.base() + "stub/download/app-" + latest + ".apk"))
                    .put("currentVersion", obj("innerVersion", inner, "version", dotted(current), "supported", current >= min));
        });

        s.page("/app/shop/shopDetail", (r, ex) -> {
            JSONObject shop = st.shop(r.get("id"));
            if (shop == null) { StubServer.html(ex, "商户不存在", ""); return; }
            JSONObject j = Store.shopJson(shop, r.base(), num(r.get("latMe")), num(r.get("lngMe")));
            StubServer.html(ex, j.getString("name"), "<img src=\"" + j.getString("photo") + "\" width=\"160\"><p>"
                    + StubServer.esc(j.getString("address")) + "</p><p>金布谷 " + j.getString("zyDiscount") + "折 · 银布谷 "
                    + j.getString("jbDiscount") + "折</p><p>" + StubServer.esc(j.getString("description")) + "</p><p>电话 "
                    + j.getString("hotline") + (j.getInt("distance") < 0 ? "" : " · 距离 " + j.getInt("distance") + "米") + "</p>");
        });
        s.page("/app/marketing/marketingActivity/marketingActivityPage", (r, ex) -> {
            JSONObject a = st.find(st.activities, r.get("id"));
            if (a == null) StubServer.html(ex, "活动不存在", "");
            else StubServer.html(ex, a.getString("title"), "<img src=\"" + Store.abs(r.base(), a.optString("image"))
                    + "\" width=\"160\"><p>" + StubServer.esc(a.optString("content")) + "</p>");
        });
    }

    static double num(String s) { return s.isEmpty() ? 0 : Double.parseDouble(s); }

    static String dotted(int v) { return String.join(".", ("" + v).split("")); }

    static JSONObject findShop(Store st, String text) {
        if (text.contains("id=")) text = text.substring(text.indexOf("id=") + 3).split("&")[0];
        for (JSONObject shop : st.shops) if (shop.optString("id").equals(text) || shop.optString("no").equals(text)) return shop;
        return null;
    }

    static List<JSONObject> shopsOf(Store st, String schoolId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject shop : st.shops) if (schoolId.isEmpty() || schoolId.equals(shop.optString("schoolId"))) list.add(shop);
        return list;
    }

    /** The shop type ids a big set's code, a small set's id or a single type id stands for. */
    static Set<String> typesOf(Store st, String id) throws Exception {
        Set<String> types = new HashSet<>();
        JSONArray big = st.seed.getJSONArray("bigShopTypeSets"), small = st.seed.getJSONArray("smallShopTypeSets");
        for (int i = 0; i < big.length(); i++) {
            JSONArray t = big.getJSONObject(i).getJSONArray("shopTypes");
            for (int k = 0; k < t.length(); k++)
                if (big.getJSONObject(i).getString("code").equals(id) || t.getJSONObject(k).getString("id").equals(id))
                    types.add(t.getJSONObject(k).getString("id"));
        }
        for (int i = 0; i < small.length(); i++) {
            if (!small.getJSONObject(i).getString("id").equals(id)) continue;
            JSONArray t = small.getJSONObject(i).getJSONArray("typeIds");
            for (int k = 0; k < t.length(); k++) types.add(t.getString(k));
        }
        return types;
    }

    static int count(List<JSONObject> shops, Set<String> types) {
        int n = 0;
        for (JSONObject shop : shops) if (types.contains(shop.optString("typeId"))) n++;
        return n;
    }

    static JSONArray tree(Store st, boolean coordinates) throws Exception {
        JSONArray cities = new JSONArray();
        for (JSONObject c : st.cities) {
            JSONArray schools = new JSONArray();
            for (JSONObject sc : st.schools) {
                if (!sc.getString("cityId").equals(c.getString("id")) || !sc.optBoolean("isShow")) continue;
                JSONObject j = obj("id", sc.getString("id"), "name", sc.getString("name"));
                if (coordinates) j.put("lat", sc.getDouble("lat")).put("lng", sc.getDouble("lng"));
                schools.put(j);
            }
            cities.put(obj("id", c.getString("id"), "name", c.getString("name"), "schools", schools));
        }
        return cities;
    }

    static List<JSONObject> sorted(List<JSONObject> messages) {
        List<JSONObject> list = new ArrayList<>(messages);
        list.sort(Comparator.comparing((JSONObject m) -> m.optString("createTime")).reversed());
        return list;
    }

    static LocalDateTime created(JSONObject m) { return LocalDateTime.parse(m.optString("createTime"), Store.MINUTE); }

    /** A seeded message; a "url_" key with a path on this server is made absolute. */
    static JSONObject message(JSONObject m, String base, LocalDateTime seen) throws Exception {
        String key = m.optString("key");
        if (key.startsWith("url_")) key = "url_" + Store.abs(base, key.substring(4));
        return obj("id", m.optString("id"), "title", m.optString("title"), "content", m.optString("content"),
                "image", Store.abs(base, m.optString("image")), "createTime", m.optString("createTime"), "key", key,
                "type", m.optString("type"), "opened", seen != null && !created(m).isAfter(seen));
    }

    static JSONObject messagePage(List<JSONObject> all, StubServer.Req r, LocalDateTime seen) throws Exception {
        int page = r.get("page").isEmpty() ? 0 : Integer.parseInt(r.get("page")), size = 10;
        int pages = Math.max(1, (all.size() + size - 1) / size);
        JSONArray content = new JSONArray();
        for (int i = page * size; i >= 0 && i < all.size() && i < (page + 1) * size; i++) content.put(message(all.get(i), r.base(), seen));
        return ok("成功").put("messagePage", obj("number", page, "last", page >= pages - 1, "totalPages", pages, "content", content));
    }

    static boolean hasNewMessage(Store st, Store.Member m) {
        for (Store.Msg g : m.messages) if (!g.delivered) return true;
        List<JSONObject> sys = sorted(st.systemMessages), fav = sorted(st.favorableMessages);
        return !sys.isEmpty() && (m.seenSystem == null || created(sys.get(0)).isAfter(m.seenSystem))
                || !fav.isEmpty() && (m.seenFavorable == null || created(fav.get(0)).isAfter(m.seenFavorable));
    }
}
