// Stand-in for the app's backend server, which isn't available here: its in-memory data, seeded
// from seed.json, and the JSON views of that data in the shapes the app's models read.
package equipbid.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** Tables of rows (JsonObject, keyed like the server's columns) plus uploaded files. */
final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject settings;
    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> companies = new ArrayList<>();
    final List<JsonObject> members = new ArrayList<>();
    final List<JsonObject> roles = new ArrayList<>();
    final List<JsonObject> tags = new ArrayList<>();
    final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> details = new ArrayList<>();
    final List<JsonObject> auctions = new ArrayList<>();
    final List<JsonObject> options = new ArrayList<>();
    final List<JsonObject> lots = new ArrayList<>();
    final List<JsonObject> items = new ArrayList<>();
    final List<JsonObject> images = new ArrayList<>();
    final List<JsonObject> notifications = new ArrayList<>();
    final List<JsonObject> zipRequests = new ArrayList<>();
    final List<JsonObject> zipParts = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> invites = new ArrayList<>();
    final List<JsonObject> products = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** Served files by path below storage/: bytes and content type. */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    Store(JsonObject seed) {
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        String now = now();
        load(seed, "roles", roles, now);
        load(seed, "companies", companies, now);
        load(seed, "users", users, now);
        load(seed, "memberships", members, now);
        load(seed, "tags", tags, now);
        load(seed, "categories", categories, now);
        load(seed, "additional_details", details, now);
        load(seed, "auctions", auctions, now);
        load(seed, "lots", lots, now);
        load(seed, "items", items, now);
        load(seed, "images", images, now);
        load(seed, "products", products, now);
        // Seeded lots carry "days_ago" so that stats over recent days have data to count.
        for (JsonObject lot : lots) {
            if (lot.has("days_ago")) {
                String t = LocalDateTime.now().minusDays(lot.get("days_ago").getAsLong()).withNano(0).format(TIME);
                lot.addProperty("created_at", t);
                lot.addProperty("updated_at", t);
                lot.remove("days_ago");
            }
        }
        for (JsonObject m : members) {
            if (!m.has("id")) m.addProperty("id", nextId("memberships"));
        }
    }

    private void load(JsonObject seed, String key, List<JsonObject> into, String now) {
        if (!seed.has(key)) return;
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            if (!row.has("created_at")) row.addProperty("created_at", now);
            if (!row.has("updated_at")) row.addProperty("updated_at", row.get("created_at").getAsString());
            into.add(row);
            if (row.has("id")) {
                int id = row.get("id").getAsInt();
                lastIds.merge(key, id, Math::max);
            }
        }
    }

    int nextId(String table) {
        int id = lastIds.getOrDefault(table, 0) + 1;
        lastIds.put(table, id);
        return id;
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(TIME);
    }

    static LocalDate dateOf(String timestamp) {
        return LocalDate.parse(timestamp.substring(0, 10));
    }

    // ---------------------------------------------------------------------------------------
    // Seed file

    /**
     * The seed is read from the system property equipbid.backend.seed (a file), else the class
     * path resource next to this class, else the source file stubs/backend/equipbid/backend/seed.json
     * found from the working directory or from where the classes were loaded, walking up.
     */
    static JsonObject loadSeed() {
        try {
            String prop = System.getProperty("equipbid.backend.seed");
            if (prop != null) return parse(Files.readAllBytes(new File(prop).toPath()));
            try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
                if (in != null) return parse(BackendServer.readAll(in));
            }
            String rel = "stubs/backend/equipbid/backend/seed.json";
            List<File> starts = new ArrayList<>();
            starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
            try {
                URL where = Store.class.getProtectionDomain().getCodeSource().getLocation();
                starts.add(new File(where.toURI()).getAbsoluteFile());
            } catch (Exception ignored) {
                // no code source: the working directory is the only start
            }
            for (File start : starts) {
                for (File dir = start; dir != null; dir = dir.getParentFile()) {
                    File f = new File(dir, rel);
                    if (f.isFile()) return parse(Files.readAllBytes(f.toPath()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot read seed.json", e);
        }
        throw new IllegalStateException("backend stand-in: seed.json not found (set -Dequipbid.backend.seed=FILE)");
    }

    private static JsonObject parse(byte[] bytes) {
        return new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---------------------------------------------------------------------------------------
    // Row helpers

    static String str(JsonObject row, String key) {
        if (row == null || !row.has(key) || row.get(key).isJsonNull()) return null;
        JsonElement e = row.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject row, String key) {
        String s = str(row, key);
        return s == null ? 0 : (int) Math.round(toDouble(s));
    }

    static double toDouble(String s) {
        if (s == null) return 0;
        try {
            return Double.parseDouble(s.replace("$", "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Integer toInt(String s) {
        if (s == null) return null;
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(s.trim());
                return d == Math.rint(d) ? (int) d : null;
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    static JsonObject find(List<JsonObject> rows, Predicate<JsonObject> p) {
        for (JsonObject r : rows) {
            if (p.test(r)) return r;
        }
        return null;
    }

    static List<JsonObject> all(List<JsonObject> rows, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (p.test(r)) out.add(r);
        }
        return out;
    }

    static JsonObject byId(List<JsonObject> rows, String id) {
        Integer n = toInt(id);
        return n == null ? null : find(rows, r -> num(r, "id") == n);
    }

    static JsonObject byId(List<JsonObject> rows, int id) {
        return find(rows, r -> num(r, "id") == id);
    }

    /** Copies the given keys as text (JSON strings), null staying null. */
    static void copyStr(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            String v = str(from, k);
            if (v == null) to.add(k, JsonNull.INSTANCE);
            else to.addProperty(k, v);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Lookups

    JsonObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : byId(users, id);
    }

    JsonObject userByEmail(String email) {
        return email == null ? null : find(users, u -> email.trim().equalsIgnoreCase(str(u, "email")));
    }

    JsonObject membership(int userId, int companyId) {
        return find(members, m -> num(m, "user_id") == userId && num(m, "company_id") == companyId);
    }

    String roleName(int roleId) {
        JsonObject r = byId(roles, roleId);
        return r == null ? null : str(r, "name");
    }

    /** Assigned members of a company whose company role is one of the given names. */
    List<JsonObject> companyUsersWithRole(int companyId, String... roleNames) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : members) {
            if (num(m, "company_id") != companyId || !"assigned".equals(str(m, "status"))) continue;
            String role = roleName(num(m, "company_role_id"));
            for (String n : roleNames) {
                if (n.equalsIgnoreCase(role)) {
                    JsonObject u = byId(users, num(m, "user_id"));
                    if (u != null) out.add(u);
                }
            }
        }
        return out;
    }

    List<JsonObject> usersWithRole(String... roleNames) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) {
            for (String n : roleNames) {
                if (n.equalsIgnoreCase(str(u, "role"))) out.add(u);
            }
        }
        return out;
    }

    List<JsonObject> lotsOfAuction(int auctionId) {
        List<JsonObject> out = all(lots, l -> num(l, "auction_id") == auctionId);
        out.sort(Comparator.comparingInt((JsonObject l) -> num(l, "lot_no")).thenComparingInt(l -> num(l, "id")));
        return out;
    }

    /** Images of a lot (itemId 0) or of one pallet item, by image number then id. */
    List<JsonObject> imagesOf(int lotId, int itemId) {
        List<JsonObject> out = all(images, i -> num(i, "lot_id") == lotId && num(i, "lot_items_id") == itemId);
        out.sort(Comparator.comparingInt((JsonObject i) -> num(i, "image_number")).thenComparingInt(i -> num(i, "id")));
        return out;
    }

    // ---------------------------------------------------------------------------------------
    // Notifications

    void notify(JsonObject user, String type, JsonObject data) {
        if (user == null) return;
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId("notifications"));
        n.addProperty("type", type);
        n.addProperty("notifiable_type", "App\\Models\\User");
        n.addProperty("notifiable_id", num(user, "id"));
        n.addProperty("data", data.toString());
        n.add("read_at", JsonNull.INSTANCE);
        n.addProperty("created_at", now());
        n.addProperty("updated_at", now());
        notifications.add(n);
    }

    void notifyAll(List<JsonObject> users, String type, JsonObject data) {
        List<Integer> done = new ArrayList<>();
        for (JsonObject u : users) {
            if (done.contains(num(u, "id"))) continue;
            done.add(num(u, "id"));
            notify(u, type, data);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Views: JSON in the shapes of the app's models

    JsonObject userView(JsonObject u, JsonObject membership) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(u, "id"));
        copyStr(u, o, "name", "email", "mobile_no", "user_name", "role", "status", "registration_url",
                "verification_code", "app_id", "web_id", "email_verified_at", "created_at", "updated_at", "deleted_at");
        if (membership != null) {
            o.addProperty("role", roleName(num(membership, "company_role_id")));
            JsonObject p = new JsonObject();
            p.addProperty("company_id", num(membership, "company_id"));
            p.addProperty("company_role_id", num(membership, "company_role_id"));
            p.addProperty("user_id", num(membership, "user_id"));
            p.addProperty("status", "assigned".equals(str(membership, "status")) ? 1 : 0);
            copyStr(membership, p, "created_at", "updated_at");
            o.add("pivot", p);
        }
        return o;
    }

    JsonObject companyView(JsonObject c, JsonObject membership) {
        JsonObject o = new JsonObject();
        copyStr(c, o, "id", "name", "location", "status", "created_at", "updated_at");
        if (membership != null) {
            JsonObject p = new JsonObject();
            p.addProperty("user_id", num(membership, "user_id"));
            p.addProperty("company_id", num(membership, "company_id"));
            p.addProperty("company_role_id", num(membership, "company_role_id"));
            p.addProperty("company_role_name", roleName(num(membership, "company_role_id")));
            p.addProperty("status", str(membership, "status"));
            o.add("pivot", p);
        }
        o.add("permissions", c.has("permissions") ? c.get("permissions").deepCopy() : new JsonArray());
        return o;
    }

    JsonObject auctionView(JsonObject a, String baseUrl) {
        JsonObject o = new JsonObject();
        copyStr(a, o, "id", "name", "auction_no", "start_lot_number", "company_id", "user_id", "created_at", "updated_at");
        List<JsonObject> ls = lotsOfAuction(num(a, "id"));
        int withImages = 0;
        String thumbnail = "0";
        String last = null;
        for (JsonObject l : ls) {
            List<JsonObject> im = imagesOf(num(l, "id"), 0);
            if (!im.isEmpty()) {
                withImages++;
                if ("0".equals(thumbnail)) thumbnail = url(im.get(0), baseUrl);
            }
            last = str(l, "lot_no");
        }
        if (last == null) o.add("last_lot", JsonNull.INSTANCE);
        else o.addProperty("last_lot", last);
        o.addProperty("lot_count", String.valueOf(ls.size()));
        o.addProperty("images_lot_count", String.valueOf(withImages));
        o.addProperty("thumbnail", thumbnail);
        return o;
    }

    /** Stored image URLs are absolute, or "/storage/..." paths of this server. */
    static String url(JsonObject image, String baseUrl) {
        String u = str(image, "url");
        if (u != null && u.startsWith("/storage/")) return baseUrl + u.substring(1);
        return u;
    }

    JsonObject categoryView(JsonObject c) {
        JsonObject o = new JsonObject();
        copyStr(c, o, "id", "name", "slug", "description", "parent", "status", "deleted_at", "created_at",
                "updated_at", "display_type", "thumbnail");
        return o;
    }

    JsonObject tagView(JsonObject t) {
        JsonObject o = new JsonObject();
        copyStr(t, o, "id", "name", "slug", "description", "status", "deleted_at", "created_at", "updated_at");
        return o;
    }

    JsonObject detailView(JsonObject d) {
        JsonObject o = new JsonObject();
        copyStr(d, o, "id", "name", "description", "status", "deleted_at", "created_at", "updated_at");
        return o;
    }

    private JsonArray refs(JsonObject lot, String key, List<JsonObject> table, boolean category) {
        JsonArray out = new JsonArray();
        if (!lot.has(key) || !lot.get(key).isJsonArray()) return out;
        for (JsonElement e : lot.getAsJsonArray(key)) {
            JsonObject row = e.isJsonPrimitive() ? byId(table, e.getAsString()) : null;
            if (row != null) out.add(category ? categoryView(row) : detailView(row));
        }
        return out;
    }

    JsonObject spec(JsonObject lot) {
        return lot.has("product_specification") && lot.get("product_specification").isJsonObject()
                ? lot.getAsJsonObject("product_specification") : new JsonObject();
    }

    /** A lot as models.Lot reads it: numbers as text, lot_type a number. */
    JsonObject lotView(JsonObject l, String baseUrl) {
        JsonObject o = new JsonObject();
        copyStr(l, o, "id", "lot_no", "title", "description", "start_price", "reserve_price", "upc", "status", "tax",
                "quantity", "seller_id", "company_id", "auction_id", "user_id", "msrp", "make", "width", "depth",
                "height", "deleted_at", "created_at", "updated_at", "picture_only", "is_duplicate");
        JsonObject spec = spec(l);
        JsonObject ps = new JsonObject();
        copyStr(spec, ps, "condition", "location", "model", "brand", "color", "dimension");
        copyStr(spec, o, "condition", "location", "model", "brand", "color", "dimension");
        String ps1 = str(spec, "status");
        if (ps1 == null) o.add("product_status", JsonNull.INSTANCE);
        else o.addProperty("product_status", ps1);
        o.add("product_specification", ps);
        JsonObject a = byId(auctions, num(l, "auction_id"));
        if (a != null) o.addProperty("auction_no", str(a, "auction_no"));
        o.addProperty("lot_type", num(l, "lot_type"));
        o.add("categories", refs(l, "categories", categories, true));
        o.add("additional_details", refs(l, "additional_details", details, false));
        JsonArray im = new JsonArray();
        for (JsonObject i : imagesOf(num(l, "id"), 0)) {
            JsonObject x = new JsonObject();
            x.addProperty("url", url(i, baseUrl));
            x.addProperty("image_number", str(i, "image_number"));
            x.addProperty("id", str(i, "id"));
            im.add(x);
        }
        o.add("images", im);
        return o;
    }

    /** models.LotPalletData: ids and user_id numbers, the rest text. */
    JsonObject palletDataView(JsonObject l) {
        JsonObject o = new JsonObject();
        copyStr(l, o, "lot_no", "lot_type", "title", "seller_id", "start_price", "quantity", "created_at", "updated_at",
                "reserve_price", "company_id", "description", "version", "upc", "tax", "auction_id");
        JsonObject spec = spec(l);
        copyStr(spec, o, "dimension", "color", "brand", "model", "location");
        o.addProperty("id", num(l, "id"));
        o.addProperty("user_id", num(l, "user_id"));
        JsonObject a = byId(auctions, num(l, "auction_id"));
        o.addProperty("auction_no", a == null ? 0 : num(a, "auction_no"));
        o.add("categories", refs(l, "categories", categories, true));
        o.add("additional_details", refs(l, "additional_details", details, false));
        return o;
    }

    JsonObject imageView(JsonObject i, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(i, "id"));
        o.addProperty("lot_id", num(i, "lot_id"));
        o.addProperty("lot_items_id", num(i, "lot_items_id"));
        o.addProperty("image_number", num(i, "image_number"));
        o.addProperty("url", url(i, baseUrl));
        o.addProperty("status", 1);
        copyStr(i, o, "type", "created_at", "updated_at", "deleted_at");
        return o;
    }

    JsonObject itemView(JsonObject it, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(it, "id"));
        o.addProperty("lot_id", num(it, "lot_id"));
        copyStr(it, o, "upc", "title", "price", "description", "created_at", "updated_at", "deleted_at");
        o.addProperty("quantity", num(it, "quantity"));
        JsonArray im = new JsonArray();
        for (JsonObject i : imagesOf(num(it, "lot_id"), num(it, "id"))) im.add(imageView(i, baseUrl));
        o.add("images", im);
        return o;
    }

    List<JsonObject> itemsOf(int lotId) {
        List<JsonObject> out = all(items, i -> num(i, "lot_id") == lotId);
        out.sort(Comparator.comparingInt(i -> num(i, "id")));
        return out;
    }

    /**
     * A pallet lot with its items and images, as models.GetPalletLotItemResponse and
     * PalletLotItemResponse read it: ids, lot_no, prices, quantity, tax and status as numbers.
     */
    JsonObject palletView(JsonObject l, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(l, "id"));
        o.addProperty("auction_id", num(l, "auction_id"));
        o.addProperty("company_id", num(l, "company_id"));
        o.addProperty("user_id", num(l, "user_id"));
        o.addProperty("lot_no", num(l, "lot_no"));
        o.addProperty("lot_type", num(l, "lot_type"));
        o.addProperty("quantity", num(l, "quantity"));
        o.addProperty("start_price", num(l, "start_price"));
        o.addProperty("reserve_price", num(l, "reserve_price"));
        o.addProperty("tax", num(l, "tax"));
        o.addProperty("status", num(l, "status"));
        o.addProperty("is_duplicate", num(l, "is_duplicate"));
        copyStr(l, o, "title", "description", "seller_id", "upc", "version", "created_at", "updated_at", "deleted_at",
                "deleted_by_user_id", "updated_by_user_id", "address", "city", "state", "zipcode", "phone", "shipping");
        JsonArray im = new JsonArray();
        for (JsonObject i : imagesOf(num(l, "id"), 0)) im.add(imageView(i, baseUrl));
        o.add("images", im);
        JsonArray its = new JsonArray();
        double total = 0;
        int count = 0;
        for (JsonObject it : itemsOf(num(l, "id"))) {
            its.add(itemView(it, baseUrl));
            total += toDouble(str(it, "price")) * num(it, "quantity");
            count += num(it, "quantity");
        }
        o.add("lot_items", its);
        o.addProperty("total_lot_items_price", Math.round(total * 100) / 100.0);
        o.addProperty("total_lot_items", count);
        return o;
    }

    JsonObject optionsView(JsonObject opt, JsonObject auction) {
        JsonObject o = new JsonObject();
        o.addProperty("auction_id", str(auction, "id"));
        o.addProperty("auction_no", str(auction, "auction_no"));
        String[] keys = {"upc", "brand", "model", "item_color", "item_dimension", "condition", "location",
                "additional_detail", "msrp", "picture_only", "pallet_lot_mode"};
        for (String k : keys) {
            String v = opt == null ? null : str(opt, k);
            if (v == null) v = k.equals("picture_only") || k.equals("pallet_lot_mode") ? "0" : "1";
            o.addProperty(k, v);
        }
        if (opt != null) copyStr(opt, o, "created_at", "updated_at");
        return o;
    }

    // ---------------------------------------------------------------------------------------
    // Files

    void putFile(String path, byte[] data, String type) {
        files.put(path, data);
        fileTypes.put(path, type == null ? "application/octet-stream" : type);
    }

    /** A plain square PNG in a colour taken from the text, for catalogue and Keepa pictures and avatars. */
    static byte[] png(String text) {
        int h = text.hashCode();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillRect(16, 16, 32, 32);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

}
