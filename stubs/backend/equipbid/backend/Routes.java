// Stand-in for the app's backend server, which isn't available here: the endpoints of
// retrofit/ApiInterface, the UPC lookup service, the Keepa product service and its picture host,
// working on Store.
package equipbid.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import equipbid.backend.BackendServer.Halt;
import equipbid.backend.BackendServer.Part;
import equipbid.backend.BackendServer.Reply;
import equipbid.backend.BackendServer.Req;

import static equipbid.backend.Store.all;
import static equipbid.backend.Store.byId;
import static equipbid.backend.Store.find;
import static equipbid.backend.Store.num;
import static equipbid.backend.Store.str;
import static equipbid.backend.Store.toDouble;
import static equipbid.backend.Store.toInt;

final class Routes {
    /** Needs a valid bearer token. */
    private static final int AUTH = 1;
    /** Needs AUTH and an assigned membership of the company in the company-id header. */
    private static final int COMPANY = 2 | AUTH;
    /** Auth and company refusals as plain Laravel errors (401/403), for replies without a text status. */
    private static final int PLAIN = 4;
    /** The reply's message key is "Message" (LotsVsUsersStatsResponse). */
    private static final int CAPITAL = 8;

    private static final String UNAUTHENTICATED = "Unauthenticated.";
    private static final String NO_COMPANY = "no company assoicated with user";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern ASIN = Pattern.compile("^[A-Z0-9]{10}$");

    interface Handler {
        Reply handle(Call c) throws Exception;
    }

    /** One request being handled: the parsed request, the caller and the company of company-id. */
    static final class Call {
        final Req req;
        final String base;
        JsonObject user;
        JsonObject company;
        JsonObject membership;

        Call(Req req, String base) {
            this.req = req;
            this.base = base;
        }

        String field(String name) {
            return req.field(name);
        }

        String path(String name) {
            return req.path(name);
        }

        int userId() {
            return num(user, "id");
        }

        int companyId() {
            return num(company, "id");
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final int flags;
        final Handler handler;

        Route(String method, String pattern, int flags, Handler handler) {
            this.method = method;
            this.parts = pattern.replaceAll("^/+", "").split("/");
            this.flags = flags;
            this.handler = handler;
        }

        boolean matchesPath(Req r) {
            if (r.segments.size() != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].startsWith("{") && !parts[i].equals(r.segments.get(i))) return false;
            }
            return true;
        }

        void bind(Req r) {
            r.pathParams.clear();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) r.pathParams.put(parts[i].substring(1, parts[i].length() - 1), r.segments.get(i));
            }
        }
    }

    private final Store s;
    private final Supplier<String> baseUrl;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    Routes(Store store, Supplier<String> baseUrl) {
        this.s = store;
        this.baseUrl = baseUrl;
        register();
    }

    // ---------------------------------------------------------------------------------------
    // Dispatch, auth and reply helpers

    Reply dispatch(Req req) {
        String method = "HEAD".equals(req.method) ? "GET" : req.method;
        boolean pathKnown = false;
        if ("GET".equals(method) && !req.segments.isEmpty() && "storage".equals(req.segments.get(0))) {
            synchronized (s) {
                return file(String.join("/", req.segments.subList(1, req.segments.size())));
            }
        }
        for (Route rt : routes) {
            if (!rt.matchesPath(req)) continue;
            pathKnown = true;
            if (!rt.method.equals(method)) continue;
            rt.bind(req);
            Call c = new Call(req, baseUrl.get());
            synchronized (s) {
                try {
                    if ((rt.flags & AUTH) != 0) authenticate(c, rt.flags);
                    if ((rt.flags & COMPANY) == COMPANY) companyOf(c, rt.flags);
                    return rt.handler.handle(c);
                } catch (Halt h) {
                    return (rt.flags & CAPITAL) != 0 ? capital(h.reply) : h.reply;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        JsonObject o = new JsonObject();
        if (pathKnown) {
            o.addProperty("message", "The " + method + " method is not supported for this route.");
            return Reply.json(405, o);
        }
        o.addProperty("message", "Not Found");
        return Reply.json(404, o);
    }

    private static Reply capital(Reply r) {
        JsonObject o = new com.google.gson.JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (o.has("message")) {
            o.add("Message", o.get("message"));
            o.remove("message");
        }
        return Reply.json(r.status, o);
    }

    private void authenticate(Call c, int flags) {
        String h = c.req.header("authorization");
        String token = h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : null;
        c.user = s.userByToken(token);
        if (c.user == null) {
            if ((flags & PLAIN) != 0) throw new Halt(Reply.json(401, message(UNAUTHENTICATED)));
            // The app reads this text only from a 2xx body with a status beside it.
            throw fail(UNAUTHENTICATED);
        }
    }

    private void companyOf(Call c, int flags) {
        String id = c.req.header("company-id");
        JsonObject company = byId(s.companies, id);
        JsonObject m = company == null ? null : s.membership(c.userId(), num(company, "id"));
        if (m == null || !"assigned".equals(str(m, "status"))) {
            if ((flags & PLAIN) != 0) throw new Halt(Reply.json(403, message(NO_COMPANY)));
            throw fail(NO_COMPANY);
        }
        c.company = company;
        c.membership = m;
    }

    /** Membership check for routes that name the company through an auction, not a header. */
    private void member(Call c, JsonObject auction) {
        JsonObject m = s.membership(c.userId(), num(auction, "company_id"));
        if (m == null || !"assigned".equals(str(m, "status"))) throw fail(NO_COMPANY);
        c.company = byId(s.companies, num(auction, "company_id"));
        c.membership = m;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject failBody(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.addProperty("message", message);
        return o;
    }

    private static Halt fail(String message) {
        return new Halt(Reply.json(failBody(message)));
    }

    private static Halt fail(JsonObject body) {
        return new Halt(Reply.json(body));
    }

    private static Reply json(JsonObject o) {
        return Reply.json(o);
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String required(Call c, String field, String label) {
        String v = c.field(field);
        if (blank(v)) throw fail("The " + label + " field is required.");
        return v.trim();
    }

    private int perPage() {
        return s.settings.has("per_page") ? s.settings.get("per_page").getAsInt() : 10;
    }

    /** A Laravel length-aware page of rows. */
    private JsonObject page(Call c, List<JsonElement> rows, String pageParam) {
        int per = perPage();
        Integer p = toInt(pageParam);
        int current = p == null || p < 1 ? 1 : p;
        int total = rows.size();
        int last = Math.max(1, (total + per - 1) / per);
        int from = (current - 1) * per;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(total, from + per); i++) data.add(rows.get(i));
        String path = c.base + String.join("/", c.req.segments);
        JsonObject o = new JsonObject();
        o.addProperty("current_page", current);
        o.add("data", data);
        o.addProperty("first_page_url", path + "?page=1");
        if (data.size() == 0) o.add("from", JsonNull.INSTANCE);
        else o.addProperty("from", from + 1);
        o.addProperty("last_page", last);
        o.addProperty("last_page_url", path + "?page=" + last);
        if (current < last) o.addProperty("next_page_url", path + "?page=" + (current + 1));
        else o.add("next_page_url", JsonNull.INSTANCE);
        o.addProperty("path", path);
        o.addProperty("per_page", per);
        if (current > 1) o.addProperty("prev_page_url", path + "?page=" + (current - 1));
        else o.add("prev_page_url", JsonNull.INSTANCE);
        if (data.size() == 0) o.add("to", JsonNull.INSTANCE);
        else o.addProperty("to", from + data.size());
        o.addProperty("total", total);
        return o;
    }

    /** A six-digit verification code no user has yet. */
    private String code6() {
        while (true) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            if (find(s.users, u -> code.equals(str(u, "verification_code"))) == null) return code;
        }
    }

    private String registrationUrl(Call c, JsonObject u) {
        String code = str(u, "verification_code");
        return code == null ? null : c.base + "register?verification_code=" + code;
    }

    private JsonObject userView(Call c, JsonObject u, JsonObject membership) {
        JsonObject o = s.userView(u, membership);
        if (str(u, "registration_url") == null) {
            String url = registrationUrl(c, u);
            if (url != null) o.addProperty("registration_url", url);
        }
        return o;
    }

    // ---------------------------------------------------------------------------------------
    // Route table

    private void route(String method, String pattern, int flags, Handler h) {
        routes.add(new Route(method, pattern, flags, h));
    }

    private void register() {
        // Accounts
        route("POST", "api/oauth/token", 0, this::login);
        route("POST", "api/v1/forgot/password", 0, this::forgotPassword);
        route("POST", "api/v1/change-password", AUTH, this::changePassword);
        route("POST", "api/v1/register", 0, this::registerUser);
        route("GET", "api/v1.1/validate-verification-code", 0, this::checkCode);
        route("POST", "api/v4/validate-verification-code", 0, this::validateCode);
        route("GET", "register", 0, this::registerPage);
        route("GET", "api/v1/user/permissions", AUTH, this::permissions);
        // Companies, users, invitations
        route("GET", "api/v1/companies", AUTH, this::allCompanies);
        route("GET", "api/v1/user/company", AUTH, this::userCompanies);
        route("POST", "api/v1/user/company", AUTH, this::requestCompanies);
        route("POST", "api/v1/company", AUTH, this::createCompany);
        route("POST", "api/v1/create/link", COMPANY, this::createLink);
        route("POST", "api/v1/send/link", COMPANY, this::sendLink);
        route("GET", "api/v1/checkLink", AUTH, this::checkLink);
        route("POST", "api/v4/add/new/user", COMPANY, this::addUser);
        route("GET", "api/v4/user/list", COMPANY, this::users);
        route("GET", "api/v4/all-company-roles", COMPANY, this::companyRoles);
        route("POST", "api/v1/feedback", AUTH, this::feedback);
        route("GET", "api/v2/notifications", AUTH, this::notifications);
        // Field options
        route("GET", "api/v2/categories", COMPANY, c -> list(s.categories, "Categories", true));
        route("GET", "api/v1/tags", AUTH, c -> list(s.tags, "Tags", false));
        route("GET", "api/v1/additional/details", COMPANY, c -> list(s.details, "Additional details", false));
        route("POST", "api/v2/auction/option", AUTH, this::saveOptions);
        route("GET", "api/v1/auction/option", AUTH, this::getOptions);
        // Auctions
        route("GET", "api/v1/auctions", COMPANY, this::auctions);
        route("POST", "api/v1/user/auction", COMPANY, this::createAuction);
        route("DELETE", "api/v1/user/auction/{auctionID}", COMPANY, this::deleteAuction);
        // Lots
        route("GET", "api/v1/lots", COMPANY, c -> lots(c, null));
        route("GET", "api/v1/auction/{auctionID}/lots", COMPANY, c -> lots(c, auctionInCompany(c, c.path("auctionID"))));
        route("POST", "api/v2/user/auction/{auctionID}/lot", COMPANY, c -> saveLot(c, false, null));
        route("PUT", "api/v2/user/auction/{auctionID}/lot/{lotID}", COMPANY, c -> saveLot(c, false, c.path("lotID")));
        route("POST", "api/v4/user/auction/{auctionID}/pallet-lot", COMPANY, c -> saveLot(c, true, null));
        route("PUT", "api/v4/user/auction/{auctionID}/pallet-lot/{lotId}", COMPANY, c -> saveLot(c, true, c.path("lotId")));
        route("DELETE", "api/v1/user/lot/{lotID}", COMPANY, this::deleteLot);
        route("DELETE", "api/v4/user/pallet-lot/{lotID}", COMPANY, this::deleteLot);
        route("PUT", "api/v2/lot/{lotId}/auction/{auctionId}/change-lot-no/{lotNo}", COMPANY, this::changeLotNo);
        route("POST", "api/v2/lot/{lotId}/image", COMPANY, c -> addImage(c, lotInCompany(c, c.path("lotId")), 0));
        route("POST", "api/v4/pallet-lot/{lotId}/image", COMPANY, c -> addImage(c, lotInCompany(c, c.path("lotId")), 0));
        route("POST", "api/v4/pallet-lot/{lotId}/lot-item/{lot_items_id}/image", COMPANY, this::addItemImage);
        route("PUT", "api/v2/lot/{lotId}/images", COMPANY, this::editImages);
        // Pallet lots
        route("GET", "api/v4/pallet-lot/{lotId}", COMPANY | PLAIN, this::palletLot);
        route("POST", "api/v4/user/pallet-lot/{lot_id}/item", COMPANY, this::addItem);
        route("PUT", "api/v4/user/pallet-lot/{lot_id}/lot-item/{id}", COMPANY, this::editItem);
        route("DELETE", "api/v4/user/pallet-lot/{lot_id}/lot-item/{id}", COMPANY, this::deleteItem);
        // Stats and reports
        route("GET", "api/v2/user-stats", COMPANY, this::userStats);
        route("GET", "api/v2/user-lots", COMPANY | CAPITAL, this::userLots);
        route("GET", "api/v1/auctions-lots", COMPANY, this::auctionsLots);
        // Exports
        route("GET", "api/v3/export-media/{auction_id}", AUTH, this::exportMedia);
        route("GET", "api/v3/rezip/{zip_request_id}", AUTH, this::rezip);
        // Code lookups
        route("POST", "api/v1/odcdata", AUTH, this::odc);
        route("POST", "api/v1/skndata", AUTH, this::skn);
        route("POST", "api/v1/amazondata", COMPANY, this::lpn);
        route("GET", "prod/v1/lookup", 0, this::upcLookup);
        route("GET", "lookup", 0, this::upcLookup);
        route("GET", "product", 0, this::keepa);
        // Keepa's product pictures (imagesCSV names): a plain generated PNG each
        route("GET", "images/I/{name}", 0, c -> new Reply(200, "image/png", Store.png(c.path("name"))));
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    private Reply login(Call c) {
        String grant = c.field("grant_type");
        // Laravel Passport's token endpoint also accepts refresh_token grants. This stub answers
        // every grant except password with unsupported_grant_type, and the refresh token it hands
        // back is never stored, so it can never be exchanged.
        if (!"password".equals(grant)) {
            return oauthError(400, "unsupported_grant_type", "The authorization grant type is not supported by the authorization server.");
        }
        String username = c.field("username");
        String password = c.field("password");
        if (blank(username) || blank(password)) {
            return oauthError(400, "invalid_request", "The request is missing a required parameter, includes an invalid parameter value, includes a parameter more than once, or is otherwise malformed.");
        }
        String client = s.settings.has("oauth_client_id") ? s.settings.get("oauth_client_id").getAsString() : null;
        // Passport also checks client_secret for confidential clients. This stub compares only
        // client_id, and only when a client id is configured; any secret sent is ignored.
        if (client != null && !client.equals(c.field("client_id"))) {
            return oauthError(401, "invalid_client", "Client authentication failed");
        }
        JsonObject u = s.userByEmail(username);
        // Passport's password grant checks the given password against a stored hash. This stub
        // keeps passwords as plain text and compares them with equals.
        if (u == null || str(u, "password") == null || !str(u, "password").equals(password)) {
            return oauthError(400, "invalid_grant", "The user credentials were incorrect.");
        }
        if (!blank(c.field("app_id"))) u.addProperty("app_id", c.field("app_id"));
        String token = "eb." + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, num(u, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 31536000);
        o.addProperty("access_token", token);
        o.addProperty("refresh_token", "ebr." + UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("message", "Login successfully");
        o.add("user", userView(c, u, null));
        return json(o);
    }

    private static Reply oauthError(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        o.addProperty("message", description);
        return Reply.json(status, o);
    }

    private Reply forgotPassword(Call c) {
        String email = c.field("email");
        JsonObject o = new JsonObject();
        if (blank(email)) {
            o.addProperty("status", false);
            o.addProperty("message", "The email field is required.");
        } else if (!EMAIL.matcher(email.trim()).matches()) {
            o.addProperty("status", false);
            o.addProperty("message", "The email must be a valid email address.");
        } else {
            JsonObject u = s.userByEmail(email);
            if (u == null) {
                o.addProperty("status", false);
                o.addProperty("message", "We can't find a user with that email address.");
            } else {
                // Laravel's password broker, whose success message this is, mails a reset link.
                // This stub only records a reset token and time on the user and sends nothing.
                u.addProperty("password_reset_token", UUID.randomUUID().toString());
                u.addProperty("password_reset_at", Store.now());
                o.addProperty("status", true);
                o.addProperty("message", "We have emailed your password reset link!");
            }
        }
        return json(o);
    }

    private Reply changePassword(Call c) {
        String current = required(c, "current_password", "current password");
        String password = required(c, "password", "password");
        if (!current.equals(str(c.user, "password"))) throw fail("Current password does not match");
        if (password.length() < 6) throw fail("The password must be at least 6 characters.");
        if (!password.equals(c.field("password_confirmation"))) throw fail("The password confirmation does not match.");
        c.user.addProperty("password", password);
        c.user.addProperty("updated_at", Store.now());
        return json(ok("Password changed successfully"));
    }

    private Reply registerUser(Call c) {
        String name = required(c, "name", "name");
        String email = required(c, "email", "email");
        String password = required(c, "password", "password");
        if (!EMAIL.matcher(email).matches()) throw fail("The email must be a valid email address.");
        if (password.length() < 6) throw fail("The password must be at least 6 characters.");
        String confirmation = c.field("password_confirmation");
        if (confirmation != null && !confirmation.equals(password)) throw fail("The password confirmation does not match.");
        String code = c.field("verification_code");
        JsonObject existing = s.userByEmail(email);
        JsonObject u;
        if (!blank(code)) {
            u = find(s.users, x -> code.trim().equals(str(x, "verification_code")));
            if (u == null) throw fail("Invalid verification code");
            if (str(u, "email_verified_at") != null) throw fail("Verification code already verified");
            if (existing != null && existing != u) throw fail("The email has already been taken.");
        } else {
            if (existing != null) throw fail("The email has already been taken.");
            u = new JsonObject();
            u.addProperty("id", s.nextId("users"));
            u.addProperty("role", "User");
            u.addProperty("verification_code", code6());
            u.addProperty("created_at", Store.now());
            s.users.add(u);
        }
        u.addProperty("name", name);
        u.addProperty("email", email);
        u.addProperty("password", password);
        u.addProperty("status", "1");
        if (!blank(c.field("mobile_no"))) u.addProperty("mobile_no", c.field("mobile_no"));
        u.addProperty("email_verified_at", Store.now());
        u.addProperty("updated_at", Store.now());
        JsonObject o = ok("User registered successfully");
        o.addProperty("name", name);
        o.addProperty("email", email);
        o.addProperty("user_id", str(u, "id"));
        o.add("data", userView(c, u, null));
        return json(o);
    }

    private JsonObject userByCode(String code) {
        return blank(code) ? null : find(s.users, u -> code.trim().equals(str(u, "verification_code")));
    }

    private Reply checkCode(Call c) {
        JsonObject u = userByCode(c.req.query("verification_code"));
        if (u == null) throw fail("Invalid verification code");
        if (str(u, "email_verified_at") != null) throw fail("Verification code already verified");
        JsonObject o = ok("Verification code is valid");
        o.addProperty("url", registrationUrl(c, u));
        return json(o);
    }

    private Reply validateCode(Call c) {
        JsonObject u = userByCode(c.field("verification_code"));
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("message", "Invalid verification code");
            o.addProperty("check_verification", 0);
            return Reply.json(404, o);
        }
        if (str(u, "email_verified_at") != null) {
            o.addProperty("message", "Verification code already verified");
            o.addProperty("check_verification", 0);
            return Reply.json(400, o);
        }
        o.addProperty("message", "Verification code is valid");
        o.addProperty("check_verification", 1);
        o.addProperty("url", registrationUrl(c, u));
        return json(o);
    }

    /** The page a registration link opens: sets the invited user's name and password. */
    private Reply registerPage(Call c) {
        String code = c.req.query("verification_code");
        JsonObject u = userByCode(code);
        String esc = code == null ? "" : code.replaceAll("[^0-9A-Za-z-]", "");
        String body = "<!doctype html><html><head><meta charset=\"utf-8\"><title>Register</title></head><body>"
                + (u == null ? "<p>Invalid verification code</p>" : str(u, "email_verified_at") != null
                ? "<p>Verification code already verified</p>"
                : "<form method=\"post\" action=\"api/v1/register\"><input type=\"hidden\" name=\"verification_code\" value=\"" + esc + "\">"
                + "<p><input name=\"name\" placeholder=\"Name\"></p><p><input name=\"email\" placeholder=\"Email\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>"
                + "<p><input name=\"password_confirmation\" type=\"password\" placeholder=\"Confirm password\"></p>"
                + "<p><input type=\"hidden\" name=\"term_and_conditions\" value=\"1\"><button>Register</button></p></form>")
                + "</body></html>";
        return new Reply(u == null ? 404 : 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private Reply permissions(Call c) {
        String id = c.req.header("user-id");
        JsonObject u = blank(id) ? c.user : byId(s.users, id);
        if (u == null) throw fail("User not found");
        JsonObject o = ok("User permissions");
        o.addProperty("role", str(u, "role"));
        JsonArray companies = new JsonArray();
        for (JsonObject m : all(s.members, m -> num(m, "user_id") == num(u, "id") && "assigned".equals(str(m, "status")))) {
            JsonObject co = byId(s.companies, num(m, "company_id"));
            if (co != null) companies.add(s.companyView(co, m));
        }
        o.add("companies", companies);
        return json(o);
    }

    // ---------------------------------------------------------------------------------------
    // Companies, users, invitations

    private Reply allCompanies(Call c) {
        String keyword = c.req.query("keyword");
        List<JsonObject> rows = all(s.companies, co -> "1".equals(str(co, "status"))
                && s.membership(c.userId(), num(co, "id")) == null
                && matches(keyword, str(co, "name"), str(co, "location")));
        rows.sort(Comparator.comparing((JsonObject co) -> String.valueOf(str(co, "name")).toLowerCase(Locale.ROOT)));
        List<JsonElement> views = new ArrayList<>();
        for (JsonObject co : rows) views.add(s.companyView(co, null));
        JsonObject o = ok(rows.isEmpty() ? "No company found" : "Companies list");
        o.add("data", page(c, views, c.req.query("page")));
        return json(o);
    }

    private Reply userCompanies(Call c) {
        String status = c.req.query("status");
        JsonArray data = new JsonArray();
        for (JsonObject m : all(s.members, m -> num(m, "user_id") == c.userId() && (status == null || status.equals(str(m, "status"))))) {
            JsonObject co = byId(s.companies, num(m, "company_id"));
            if (co != null) data.add(s.companyView(co, m));
        }
        JsonObject o = ok(data.size() == 0 ? "No company assigned" : "User companies");
        o.add("data", data);
        return json(o);
    }

    private Reply requestCompanies(Call c) {
        List<String> ids = c.req.fields("companies[]");
        if (ids.isEmpty()) ids = c.req.fields("companies");
        if (ids.isEmpty()) throw fail("The companies field is required.");
        List<JsonObject> picked = new ArrayList<>();
        for (String id : ids) {
            JsonObject co = byId(s.companies, id);
            if (co == null) throw fail("The selected companies is invalid.");
            picked.add(co);
        }
        JsonArray data = new JsonArray();
        for (JsonObject co : picked) {
            JsonObject m = s.membership(c.userId(), num(co, "id"));
            if (m == null) {
                m = membership(c.userId(), num(co, "id"), roleId("Staff"), "pending");
                JsonObject d = new JsonObject();
                d.addProperty("user_name", str(c.user, "name"));
                d.addProperty("user_email", str(c.user, "email"));
                d.addProperty("company_name", str(co, "name"));
                List<JsonObject> to = s.companyUsersWithRole(num(co, "id"), "Owner", "Admin");
                to.addAll(s.usersWithRole("Software Admin"));
                s.notifyAll(to, "App\\Notifications\\UserRequest", d);
            }
            data.add(s.companyView(co, m));
        }
        JsonObject o = ok("Request sent successfully");
        o.add("data", data);
        return json(o);
    }

    private JsonObject membership(int userId, int companyId, int roleId, String status) {
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId("memberships"));
        m.addProperty("user_id", userId);
        m.addProperty("company_id", companyId);
        m.addProperty("company_role_id", roleId);
        m.addProperty("status", status);
        m.addProperty("created_at", Store.now());
        m.addProperty("updated_at", Store.now());
        s.members.add(m);
        return m;
    }

    private int roleId(String name) {
        JsonObject r = find(s.roles, x -> name.equalsIgnoreCase(str(x, "name")));
        return r == null ? 0 : num(r, "id");
    }

    private Reply createCompany(Call c) {
        String name = required(c, "name", "name");
        String location = required(c, "location", "location");
        if (find(s.companies, co -> name.equalsIgnoreCase(str(co, "name"))) != null) throw fail("The name has already been taken.");
        String status = c.field("status");
        JsonObject co = new JsonObject();
        co.addProperty("id", s.nextId("companies"));
        co.addProperty("name", name);
        co.addProperty("location", location);
        co.addProperty("status", status == null || "active".equalsIgnoreCase(status) || "1".equals(status) ? "1" : "0");
        co.add("permissions", new JsonArray());
        co.addProperty("daily_base", 4);
        co.addProperty("daily_goal", 8);
        co.addProperty("created_at", Store.now());
        co.addProperty("updated_at", Store.now());
        s.companies.add(co);
        JsonObject m = membership(c.userId(), num(co, "id"), roleId("Owner"), "assigned");
        JsonObject d = new JsonObject();
        d.addProperty("user_name", str(c.user, "name"));
        d.addProperty("user_email", str(c.user, "email"));
        d.addProperty("company_name", name);
        s.notifyAll(s.usersWithRole("Software Admin", "Software Manager"), "App\\Notifications\\CompanyRequest", d);
        JsonObject o = ok("Company created successfully");
        o.add("data", s.companyView(co, m));
        return json(o);
    }

    private Reply createLink(Call c) {
        JsonObject inv = new JsonObject();
        inv.addProperty("id", s.nextId("invites"));
        inv.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        inv.addProperty("company_id", c.companyId());
        inv.addProperty("user_id", c.userId());
        inv.add("emails", new JsonArray());
        inv.addProperty("created_at", Store.now());
        s.invites.add(inv);
        JsonObject o = ok("Invite link created successfully");
        o.addProperty("link", "invite/" + str(inv, "token"));
        return json(o);
    }

    private Reply sendLink(Call c) {
        List<String> emails = c.req.fields("email[]");
        if (emails.isEmpty()) emails = c.req.fields("email");
        if (emails.isEmpty()) throw fail("The email field is required.");
        JsonArray list = new JsonArray();
        for (int i = 0; i < emails.size(); i++) {
            String e = emails.get(i).trim();
            if (!EMAIL.matcher(e).matches()) throw fail("The email." + i + " must be a valid email address.");
            list.add(e);
        }
        JsonObject inv = new JsonObject();
        inv.addProperty("id", s.nextId("invites"));
        inv.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        inv.addProperty("company_id", c.companyId());
        inv.addProperty("user_id", c.userId());
        inv.add("emails", list);
        inv.addProperty("created_at", Store.now());
        s.invites.add(inv);
        return json(ok("Invitation sent successfully"));
    }

    private Reply checkLink(Call c) {
        String link = c.req.header("link");
        if (blank(link)) throw fail("The link field is required.");
        String token = link.trim().replaceAll("/+$", "");
        token = token.substring(token.lastIndexOf('/') + 1);
        if (token.contains("=")) token = token.substring(token.lastIndexOf('=') + 1);
        String t = token;
        JsonObject inv = find(s.invites, i -> t.equals(str(i, "token")));
        if (inv == null) throw fail("Invalid link");
        JsonObject co = byId(s.companies, num(inv, "company_id"));
        if (co == null) throw fail("Invalid link");
        JsonObject m = s.membership(c.userId(), num(co, "id"));
        if (m == null) m = membership(c.userId(), num(co, "id"), roleId("Staff"), "assigned");
        else if (!"assigned".equals(str(m, "status"))) m.addProperty("status", "assigned");
        JsonObject o = ok("You have joined " + str(co, "name"));
        o.add("data", s.companyView(co, m));
        return json(o);
    }

    private boolean canManageUsers(Call c) {
        String software = String.valueOf(str(c.user, "role"));
        String role = String.valueOf(s.roleName(num(c.membership, "company_role_id")));
        return software.equalsIgnoreCase("Software Admin") || software.equalsIgnoreCase("Software Manager")
                || role.equalsIgnoreCase("Owner") || role.equalsIgnoreCase("Admin") || role.equalsIgnoreCase("Manager");
    }

    private Reply addUser(Call c) {
        String name = required(c, "name", "name");
        String email = required(c, "email", "email");
        if (!EMAIL.matcher(email).matches()) throw fail("The email must be a valid email address.");
        Integer roleId = toInt(c.field("company_role_id"));
        if (roleId == null || byId(s.roles, roleId) == null) throw fail("The selected company role id is invalid.");
        if (!canManageUsers(c)) throw fail("You are not allowed to add users to this company");
        JsonObject u = s.userByEmail(email);
        if (u != null && s.membership(num(u, "id"), c.companyId()) != null
                && "assigned".equals(str(s.membership(num(u, "id"), c.companyId()), "status"))) {
            throw fail("The email has already been taken.");
        }
        if (u == null) {
            u = new JsonObject();
            u.addProperty("id", s.nextId("users"));
            u.addProperty("name", name);
            u.addProperty("email", email);
            if (!blank(c.field("mobile_no"))) u.addProperty("mobile_no", c.field("mobile_no"));
            u.addProperty("role", "User");
            u.addProperty("status", "0");
            u.addProperty("verification_code", code6());
            u.addProperty("created_at", Store.now());
            u.addProperty("updated_at", Store.now());
            s.users.add(u);
        }
        JsonObject m = s.membership(num(u, "id"), c.companyId());
        if (m == null) m = membership(num(u, "id"), c.companyId(), roleId, "assigned");
        m.addProperty("company_role_id", roleId);
        m.addProperty("status", "assigned");
        JsonObject d = new JsonObject();
        d.addProperty("user_name", str(u, "name"));
        d.addProperty("user_email", str(u, "email"));
        d.addProperty("company_name", str(c.company, "name"));
        d.addProperty("status", "added to");
        List<JsonObject> to = s.companyUsersWithRole(c.companyId(), "Owner", "Admin", "Manager");
        to.add(c.user);
        s.notifyAll(to, "App\\Notifications\\ApproveOrRejectCompanyJoinRequestMailNotification", d);
        JsonObject o = ok("User added successfully");
        String verified = str(u, "email_verified_at");
        if (verified == null) {
            o.addProperty("register_link", registrationUrl(c, u));
            o.addProperty("verification_code", str(u, "verification_code"));
        } else {
            o.add("register_link", JsonNull.INSTANCE);
            o.add("verification_code", JsonNull.INSTANCE);
        }
        o.add("data", userView(c, u, m));
        return json(o);
    }

    private Reply users(Call c) {
        List<JsonObject> ms = all(s.members, m -> num(m, "company_id") == c.companyId() && "assigned".equals(str(m, "status")));
        ms.sort(Comparator.comparingInt(m -> num(m, "user_id")));
        List<JsonElement> views = new ArrayList<>();
        for (JsonObject m : ms) {
            JsonObject u = byId(s.users, num(m, "user_id"));
            if (u != null) views.add(userView(c, u, m));
        }
        JsonObject o = ok("Users list");
        o.add("users", page(c, views, c.req.query("page")));
        return json(o);
    }

    private Reply companyRoles(Call c) {
        JsonArray roles = new JsonArray();
        for (JsonObject r : s.roles) {
            JsonObject x = new JsonObject();
            x.addProperty("id", num(r, "id"));
            x.addProperty("name", str(r, "name"));
            roles.add(x);
        }
        JsonObject o = ok("Company roles");
        o.add("roles", roles);
        return json(o);
    }

    private Reply feedback(Call c) {
        String text = c.field("feedback");
        if (blank(text)) throw fail("The feedback field is required.");
        JsonObject f = new JsonObject();
        f.addProperty("id", s.nextId("feedback"));
        f.addProperty("user_id", c.userId());
        f.addProperty("category", c.field("category"));
        f.addProperty("name", c.field("name"));
        f.addProperty("feedback", text);
        for (Part p : c.req.parts) {
            if (p.filename != null && p.data.length > 0) {
                String path = "feedback/" + str(f, "id") + "-" + safeName(p.filename);
                s.putFile(path, p.data, p.contentType);
                f.addProperty("image", "/storage/" + path);
            }
        }
        f.addProperty("created_at", Store.now());
        s.feedback.add(f);
        JsonObject o = ok("Thank you for your feedback");
        return json(o);
    }

    private Reply notifications(Call c) {
        List<JsonObject> mine = all(s.notifications, n -> num(n, "notifiable_id") == c.userId());
        mine.sort(Comparator.comparingInt((JsonObject n) -> num(n, "id")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject n : mine) data.add(n.deepCopy());
        JsonObject o = ok(mine.isEmpty() ? "No notifications" : "Notifications list");
        o.add("data", data);
        return json(o);
    }

    // ---------------------------------------------------------------------------------------
    // Field options

    private Reply list(List<JsonObject> rows, String what, boolean category) {
        JsonArray data = new JsonArray();
        for (JsonObject r : rows) {
            if (!"1".equals(str(r, "status"))) continue;
            data.add(category ? s.categoryView(r) : rows == s.tags ? s.tagView(r) : s.detailView(r));
        }
        JsonObject o = ok(what + " list");
        o.add("data", data);
        return json(o);
    }

    private static final String[] OPTION_KEYS = {"upc", "brand", "model", "item_color", "item_dimension", "condition",
            "location", "additional_detail", "msrp", "picture_only", "pallet_lot_mode"};

    private Reply saveOptions(Call c) {
        String id = required(c, "auction_id", "auction id");
        JsonObject a = byId(s.auctions, id);
        if (a == null) throw fail("Auction not found");
        member(c, a);
        JsonObject opt = find(s.options, o -> num(o, "auction_id") == num(a, "id"));
        if (opt == null) {
            opt = new JsonObject();
            opt.addProperty("id", s.nextId("options"));
            opt.addProperty("auction_id", num(a, "id"));
            opt.addProperty("created_at", Store.now());
            s.options.add(opt);
        }
        for (String k : OPTION_KEYS) {
            String v = c.field(k);
            if (v != null) opt.addProperty(k, "0".equals(v.trim()) ? "0" : "1");
        }
        opt.addProperty("updated_at", Store.now());
        JsonObject o = ok("Auction options saved successfully");
        o.add("data", s.optionsView(opt, a));
        return json(o);
    }

    private Reply getOptions(Call c) {
        String id = c.req.header("auction-id");
        if (blank(id)) throw fail("The auction id field is required.");
        JsonObject a = byId(s.auctions, id);
        if (a == null) throw fail("Auction not found");
        member(c, a);
        JsonObject opt = find(s.options, o -> num(o, "auction_id") == num(a, "id"));
        JsonObject o = ok("Auction options");
        o.add("data", s.optionsView(opt, a));
        return json(o);
    }

    // ---------------------------------------------------------------------------------------
    // Auctions

    private static boolean matches(String keyword, String... values) {
        if (blank(keyword)) return true;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (String v : values) {
            if (v != null && v.toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    /** a-z / z-a by text, 1-n / n-1 by number, otherwise newest first. */
    private static void sort(List<JsonObject> rows, String sortType, String textKey, String numberKey) {
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject r) -> String.valueOf(str(r, "created_at")))
                .thenComparingInt(r -> num(r, "id")).reversed();
        Comparator<JsonObject> byText = Comparator.comparing((JsonObject r) -> String.valueOf(str(r, textKey)).toLowerCase(Locale.ROOT));
        Comparator<JsonObject> byNumber = Comparator.comparingDouble((JsonObject r) -> toDouble(str(r, numberKey)));
        String t = sortType == null ? "" : sortType.trim().toLowerCase(Locale.ROOT);
        switch (t) {
            case "a-z":
                rows.sort(byText.thenComparing(newest));
                break;
            case "z-a":
                rows.sort(byText.reversed().thenComparing(newest));
                break;
            case "1-n":
                rows.sort(byNumber.thenComparing(newest));
                break;
            case "n-1":
                rows.sort(byNumber.reversed().thenComparing(newest));
                break;
            default:
                rows.sort(newest);
        }
    }

    private Reply auctions(Call c) {
        String keyword = c.req.header("keyword");
        List<JsonObject> rows = all(s.auctions, a -> num(a, "company_id") == c.companyId()
                && matches(keyword, str(a, "name"), str(a, "auction_no")));
        sort(rows, c.req.header("sort-type"), "name", "auction_no");
        List<JsonElement> views = new ArrayList<>();
        for (JsonObject a : rows) views.add(s.auctionView(a, c.base));
        JsonObject o = ok(rows.isEmpty() ? "No auction found" : "Auctions list");
        o.add("data", page(c, views, c.req.query("page")));
        return json(o);
    }

    private JsonObject auctionInCompany(Call c, String id) {
        JsonObject a = byId(s.auctions, id);
        if (a == null || num(a, "company_id") != c.companyId()) throw fail("Auction not found");
        return a;
    }

    private Reply createAuction(Call c) {
        String name = required(c, "name", "name");
        String no = c.field("auction_no");
        if (blank(no)) {
            int max = 0;
            for (JsonObject a : s.auctions) {
                if (num(a, "company_id") == c.companyId()) max = Math.max(max, num(a, "auction_no"));
            }
            no = String.valueOf(max + 1);
        } else {
            no = no.trim();
            if (!no.matches("\\d{1,9}")) throw fail("The auction no must be a number of at most 9 digits.");
            String n = no;
            if (find(s.auctions, a -> num(a, "company_id") == c.companyId() && n.equals(str(a, "auction_no"))) != null) {
                throw fail("auction no already exist");
            }
        }
        String start = c.field("start_lot_number");
        if (blank(start)) start = "1";
        Integer startNo = toInt(start.trim());
        if (startNo == null || startNo < 0) throw fail("The start lot number must be a number.");
        JsonObject a = new JsonObject();
        a.addProperty("id", s.nextId("auctions"));
        a.addProperty("company_id", c.companyId());
        a.addProperty("user_id", c.userId());
        a.addProperty("name", name);
        a.addProperty("auction_no", no);
        a.addProperty("start_lot_number", String.valueOf(startNo));
        a.addProperty("created_at", Store.now());
        a.addProperty("updated_at", Store.now());
        s.auctions.add(a);
        JsonObject o = ok("Auction created successfully");
        o.add("data", s.auctionView(a, c.base));
        return json(o);
    }

    private Reply deleteAuction(Call c) {
        JsonObject a = auctionInCompany(c, c.path("auctionID"));
        for (JsonObject l : s.lotsOfAuction(num(a, "id"))) removeLot(l);
        s.options.removeIf(o -> num(o, "auction_id") == num(a, "id"));
        s.auctions.remove(a);
        return json(ok("Auction deleted successfully"));
    }

    // ---------------------------------------------------------------------------------------
    // Lots

    private Reply lots(Call c, JsonObject auction) {
        String keyword = c.req.header("keyword");
        List<JsonObject> rows = all(s.lots, l -> num(l, "company_id") == c.companyId()
                && (auction == null || num(l, "auction_id") == num(auction, "id"))
                && matches(keyword, str(l, "title"), str(l, "description"), str(l, "lot_no"), str(l, "upc")));
        sort(rows, c.req.header("sort-type"), "title", "lot_no");
        List<JsonElement> views = new ArrayList<>();
        for (JsonObject l : rows) views.add(s.lotView(l, c.base));
        JsonObject o = ok(rows.isEmpty() ? "No lots found" : "Lots list");
        o.add("data", page(c, views, c.req.query("page")));
        return json(o);
    }

    private JsonObject lotInCompany(Call c, String id) {
        JsonObject l = byId(s.lots, id);
        if (l == null || num(l, "company_id") != c.companyId()) throw fail("Lot not found");
        return l;
    }

    private JsonObject lotWithNo(int auctionId, String lotNo, JsonObject except) {
        return find(s.lots, l -> l != except && num(l, "auction_id") == auctionId && lotNo.equals(str(l, "lot_no")));
    }

    private static String text(JsonObject json, String key) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) return null;
        JsonElement e = json.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonArray ids(JsonObject json, String key) {
        JsonArray out = new JsonArray();
        if (json != null && json.has(key) && json.get(key).isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray(key)) {
                if (e.isJsonPrimitive()) out.add(e.getAsString());
            }
        }
        return out;
    }

    private static final String[] LOT_TEXT = {"title", "description", "start_price", "reserve_price", "quantity", "seller_id",
            "tax", "upc", "status", "picture_only", "msrp", "make", "width", "depth", "height"};

    /** Creates (lotId null) or updates a lot or pallet lot of the auction from the JSON body. */
    private Reply saveLot(Call c, boolean pallet, String lotId) {
        JsonObject a = auctionInCompany(c, c.path("auctionID"));
        JsonObject body = c.req.json;
        JsonObject lot = lotId == null ? null : byId(s.lots, lotId);
        if (lotId != null && (lot == null || num(lot, "auction_id") != num(a, "id"))) throw fail("Lot not found");
        Integer lotNo = toInt(text(body, "lot_no"));
        if (body == null || lotNo == null || lotNo < 0) {
            JsonObject f = failBody("The given data was invalid.");
            JsonObject errors = new JsonObject();
            JsonArray msg = new JsonArray();
            msg.add("The lot no field is required.");
            errors.add("lot_no", msg);
            f.add("errors", errors);
            f.add("images", new JsonArray());
            f.add("lot", new JsonObject());
            throw fail(f);
        }
        JsonObject taken = lotWithNo(num(a, "id"), String.valueOf(lotNo), lot);
        if (taken != null) {
            JsonObject f = failBody("lot already exists");
            JsonObject view = s.lotView(taken, c.base);
            f.addProperty("id", str(taken, "id"));
            f.add("lot", view);
            f.add("images", view.get("images"));
            if (pallet) f.add("data", s.palletDataView(taken));
            throw fail(f);
        }
        boolean created = lot == null;
        if (created) {
            lot = new JsonObject();
            lot.addProperty("id", s.nextId("lots"));
            lot.addProperty("auction_id", num(a, "id"));
            lot.addProperty("company_id", c.companyId());
            lot.addProperty("user_id", c.userId());
            lot.addProperty("is_duplicate", 0);
            lot.addProperty("created_at", Store.now());
            s.lots.add(lot);
        }
        applyLot(lot, body, lotNo, pallet);
        List<Integer> duplicates = new ArrayList<>();
        Integer count = toInt(text(body, "count"));
        if (created && !pallet && count != null && count > 0) {
            for (int i = 1; i <= count; i++) {
                String no = String.valueOf(lotNo + i);
                if (lotWithNo(num(a, "id"), no, null) != null) continue;
                JsonObject copy = lot.deepCopy();
                copy.addProperty("id", s.nextId("lots"));
                copy.addProperty("lot_no", no);
                copy.addProperty("is_duplicate", 1);
                s.lots.add(copy);
                duplicates.add(num(copy, "id"));
            }
        }
        JsonObject o = ok(created ? "lot has created" : "lot has updated");
        if (pallet) {
            o.add("data", s.palletDataView(lot));
        } else {
            JsonObject view = s.lotView(lot, c.base);
            o.addProperty("id", str(lot, "id"));
            o.add("data", view);
            o.add("lot", view);
            o.add("images", view.get("images"));
            JsonArray d = new JsonArray();
            for (Integer id : duplicates) d.add(id);
            o.add("duplicate_lots_ids", d);
        }
        return json(o);
    }

    private void applyLot(JsonObject lot, JsonObject body, int lotNo, boolean pallet) {
        lot.addProperty("lot_no", String.valueOf(lotNo));
        lot.addProperty("lot_type", pallet ? 1 : 0);
        for (String k : LOT_TEXT) {
            if (!body.has(k)) continue;
            String v = text(body, k);
            if (v == null) lot.add(k, JsonNull.INSTANCE);
            else lot.addProperty(k, v);
        }
        if (body.has("product_specification") && body.get("product_specification").isJsonObject()) {
            JsonObject spec = new JsonObject();
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("product_specification").entrySet()) {
                if (!e.getValue().isJsonNull()) spec.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            lot.add("product_specification", spec);
        }
        if (body.has("categories")) lot.add("categories", ids(body, "categories"));
        if (body.has("additional_details")) lot.add("additional_details", ids(body, "additional_details"));
        lot.addProperty("updated_at", Store.now());
    }

    private void removeLot(JsonObject l) {
        int id = num(l, "id");
        s.items.removeIf(i -> num(i, "lot_id") == id);
        s.images.removeIf(i -> num(i, "lot_id") == id);
        s.lots.remove(l);
    }

    private Reply deleteLot(Call c) {
        removeLot(lotInCompany(c, c.path("lotID")));
        return json(ok("Lot deleted successfully"));
    }

    private Reply changeLotNo(Call c) {
        JsonObject l = lotInCompany(c, c.path("lotId"));
        if (!String.valueOf(num(l, "auction_id")).equals(c.path("auctionId"))) throw fail("Lot not found");
        Integer no = toInt(c.path("lotNo"));
        if (no == null || no < 0) throw fail("The lot no must be a number.");
        if (lotWithNo(num(l, "auction_id"), String.valueOf(no), l) != null) throw fail("this lot no is already exists");
        l.addProperty("lot_no", String.valueOf(no));
        l.addProperty("updated_at", Store.now());
        JsonObject o = ok("Lot number updated successfully");
        JsonArray urls = new JsonArray();
        for (JsonObject i : s.imagesOf(num(l, "id"), 0)) urls.add(Store.url(i, c.base));
        o.add("images", urls);
        return json(o);
    }

    private static String safeName(String name) {
        String n = name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() ? "image" : n;
    }

    /** Stores the "image" part (a file, or a link as text) of a multipart upload. */
    private JsonObject storeImage(Call c, JsonObject lot, int itemId) {
        Part part = c.req.part("image");
        if (part == null || part.data.length == 0) throw fail("The image field is required.");
        Integer number = toInt(c.field("image_number"));
        if (number == null) {
            int max = -1;
            for (JsonObject i : s.imagesOf(num(lot, "id"), itemId)) max = Math.max(max, num(i, "image_number"));
            number = max + 1;
        }
        JsonObject img = new JsonObject();
        img.addProperty("id", s.nextId("images"));
        img.addProperty("lot_id", num(lot, "id"));
        img.addProperty("lot_items_id", itemId);
        img.addProperty("image_number", number);
        if (part.filename != null) {
            String path = "lots/" + str(img, "id") + "-" + safeName(part.filename);
            s.putFile(path, part.data, part.contentType == null || part.contentType.equals("*/*") ? guessType(part.filename) : part.contentType);
            img.addProperty("type", "file");
            img.addProperty("url", "/storage/" + path);
        } else {
            String link = part.text().trim();
            if (link.isEmpty()) throw fail("The image field is required.");
            String own = c.base;
            img.addProperty("type", blank(c.field("type")) ? "upc" : c.field("type"));
            img.addProperty("url", link.startsWith(own + "storage/") ? "/" + link.substring(own.length()) : link);
        }
        img.addProperty("created_at", Store.now());
        img.addProperty("updated_at", Store.now());
        s.images.add(img);
        return img;
    }

    private static String guessType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".gif")) return "image/gif";
        return "image/jpeg";
    }

    private Reply imageReply(Call c, JsonObject img) {
        JsonObject o = ok("Image uploaded successfully");
        o.add("data", s.imageView(img, c.base));
        return json(o);
    }

    private Reply addImage(Call c, JsonObject lot, int itemId) {
        JsonObject img = storeImage(c, lot, itemId);
        if (itemId == 0) {
            for (String d : c.req.fields("duplicate_lots_ids[]")) {
                for (String id : d.replaceAll("[\\[\\]\\s]", "").split(",")) {
                    JsonObject dup = byId(s.lots, id);
                    if (dup == null || dup == lot || num(dup, "company_id") != c.companyId()) continue;
                    JsonObject copy = img.deepCopy();
                    copy.addProperty("id", s.nextId("images"));
                    copy.addProperty("lot_id", num(dup, "id"));
                    s.images.add(copy);
                }
            }
        }
        return imageReply(c, img);
    }

    private Reply addItemImage(Call c) {
        JsonObject lot = lotInCompany(c, c.path("lotId"));
        JsonObject item = byId(s.items, c.path("lot_items_id"));
        if (item == null || num(item, "lot_id") != num(lot, "id")) throw fail("Lot item not found");
        return addImage(c, lot, num(item, "id"));
    }

    private static String imageId(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            return text(o, o.has("image_id") ? "image_id" : "id");
        }
        return null;
    }

    private Reply editImages(Call c) {
        JsonObject lot = lotInCompany(c, c.path("lotId"));
        JsonObject body = c.req.json == null ? new JsonObject() : c.req.json;
        int changed = 0;
        if (body.has("update_images") && body.get("update_images").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("update_images")) {
                JsonObject img = byId(s.images, String.valueOf(imageId(e)));
                if (img == null || num(img, "lot_id") != num(lot, "id") || !e.isJsonObject()) continue;
                JsonObject u = e.getAsJsonObject();
                Integer n = toInt(text(u, u.has("image_number") ? "image_number" : "serial_no"));
                if (n != null) {
                    img.addProperty("image_number", n);
                    img.addProperty("updated_at", Store.now());
                    changed++;
                }
            }
        }
        if (body.has("delete_images") && body.get("delete_images").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("delete_images")) {
                JsonObject img = byId(s.images, String.valueOf(imageId(e)));
                if (img != null && num(img, "lot_id") == num(lot, "id")) {
                    s.images.remove(img);
                    changed++;
                }
            }
        }
        lot.addProperty("updated_at", Store.now());
        return json(ok(changed == 0 ? "Nothing to update" : "Images updated successfully"));
    }

    // ---------------------------------------------------------------------------------------
    // Pallet lots

    private Reply palletLot(Call c) {
        JsonObject l = byId(s.lots, c.path("lotId"));
        if (l == null || num(l, "company_id") != c.companyId()) return Reply.json(404, message("Lot not found"));
        return json(s.palletView(l, c.base));
    }

    private JsonObject palletInCompany(Call c, String id) {
        JsonObject l = lotInCompany(c, id);
        if (num(l, "lot_type") != 1) throw fail("Lot is not a pallet lot");
        return l;
    }

    private Reply itemReply(Call c, String message, JsonObject lot) {
        JsonObject o = ok(message);
        o.add("data", s.palletView(lot, c.base));
        return json(o);
    }

    private Reply addItem(Call c) {
        JsonObject lot = palletInCompany(c, c.path("lot_id"));
        String title = required(c, "title", "title");
        Integer qty = toInt(c.field("quantity"));
        JsonObject it = new JsonObject();
        it.addProperty("id", s.nextId("items"));
        it.addProperty("lot_id", num(lot, "id"));
        it.addProperty("upc", c.field("upc"));
        it.addProperty("title", title);
        it.addProperty("price", blank(c.field("price")) ? "0" : c.field("price").trim());
        it.addProperty("quantity", qty == null || qty < 1 ? 1 : qty);
        it.addProperty("description", c.field("description"));
        it.addProperty("created_at", Store.now());
        it.addProperty("updated_at", Store.now());
        s.items.add(it);
        return itemReply(c, "Lot item created successfully", lot);
    }

    private JsonObject itemOf(Call c, JsonObject lot) {
        JsonObject it = byId(s.items, c.path("id"));
        if (it == null || num(it, "lot_id") != num(lot, "id")) throw fail("Lot item not found");
        return it;
    }

    private Reply editItem(Call c) {
        JsonObject lot = palletInCompany(c, c.path("lot_id"));
        JsonObject it = itemOf(c, lot);
        JsonObject body = c.req.json == null ? new JsonObject() : c.req.json;
        for (String k : new String[]{"title", "description", "price", "upc"}) {
            if (body.has(k)) {
                String v = text(body, k);
                if (v == null) it.add(k, JsonNull.INSTANCE);
                else it.addProperty(k, v);
            }
        }
        if (body.has("quantity")) {
            Integer q = toInt(text(body, "quantity"));
            if (q != null) it.addProperty("quantity", q);
        }
        if (blank(str(it, "title"))) throw fail("The title field is required.");
        it.addProperty("updated_at", Store.now());
        return itemReply(c, "Lot item updated successfully", lot);
    }

    private Reply deleteItem(Call c) {
        JsonObject lot = palletInCompany(c, c.path("lot_id"));
        JsonObject it = itemOf(c, lot);
        s.images.removeIf(i -> num(i, "lot_items_id") == num(it, "id"));
        s.items.remove(it);
        return json(ok("Lot item deleted successfully"));
    }

    // ---------------------------------------------------------------------------------------
    // Stats and reports

    private JsonObject report(JsonObject company) {
        JsonObject r = new JsonObject();
        r.addProperty("daily_base", num(company, "daily_base"));
        r.addProperty("daily_goal", num(company, "daily_goal"));
        return r;
    }

    private Reply userStats(Call c) {
        LocalDate today = LocalDate.now();
        LocalDateTime hourAgo = LocalDateTime.now().minusHours(1);
        Map<Integer, Integer> perUser = new LinkedHashMap<>();
        for (JsonObject m : s.members) {
            if (num(m, "company_id") == c.companyId() && "assigned".equals(str(m, "status"))) perUser.put(num(m, "user_id"), 0);
        }
        int perHour = 0;
        for (JsonObject l : s.lots) {
            if (num(l, "company_id") != c.companyId() || str(l, "created_at") == null) continue;
            if (Store.dateOf(str(l, "created_at")).equals(today)) perUser.merge(num(l, "user_id"), 1, Integer::sum);
            if (num(l, "user_id") == c.userId() && !LocalDateTime.parse(str(l, "created_at"), Store.TIME).isBefore(hourAgo)) perHour++;
        }
        int mine = perUser.getOrDefault(c.userId(), 0);
        int rank = 1;
        for (Map.Entry<Integer, Integer> e : perUser.entrySet()) {
            if (e.getValue() > mine) rank++;
        }
        int base = num(c.company, "daily_base");
        int goal = num(c.company, "daily_goal");
        JsonObject d = new JsonObject();
        d.addProperty("image_url", c.base + "storage/avatars/" + c.userId() + ".png");
        d.addProperty("badge", goal > 0 && mine >= goal);
        d.addProperty("border_color", mine >= goal ? "green" : mine >= base ? "yellow" : "red");
        d.addProperty("per_day", String.valueOf(mine));
        d.addProperty("per_hour", String.valueOf(perHour));
        d.addProperty("rank", String.valueOf(rank));
        d.addProperty("allowed_minutes_per_lot", s.settings.has("allowed_minutes_per_lot")
                ? s.settings.get("allowed_minutes_per_lot").getAsString() : "3");
        JsonObject o = ok("User stats");
        o.add("data", d);
        return json(o);
    }

    private static LocalDate date(String value, String field) {
        try {
            return LocalDate.parse(value.trim().length() > 10 ? value.trim().substring(0, 10) : value.trim());
        } catch (DateTimeParseException e) {
            throw fail("The " + field + " is not a valid date.");
        }
    }

    private Reply userLots(Call c) {
        LocalDate from;
        LocalDate to;
        String day = c.req.query("day");
        String start = c.req.query("start_date");
        String end = c.req.query("end_date");
        String days = c.req.query("days");
        if (!blank(day)) {
            from = date(day, "day");
            to = from;
        } else if (!blank(start) || !blank(end)) {
            if (blank(start) || blank(end)) throw fail("The start date and end date fields are required together.");
            from = date(start, "start date");
            to = date(end, "end date");
            if (to.isBefore(from)) throw fail("The end date must be a date after or equal to start date.");
        } else if (!blank(days)) {
            Integer n = toInt(days);
            if (n == null || n < 1) throw fail("The days must be a number.");
            to = LocalDate.now();
            from = to.minusDays(n - 1);
        } else {
            from = LocalDate.now();
            to = from;
        }
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject l : s.lots) {
            if (num(l, "company_id") != c.companyId() || str(l, "created_at") == null) continue;
            LocalDate d = Store.dateOf(str(l, "created_at"));
            if (!d.isBefore(from) && !d.isAfter(to)) counts.merge(num(l, "user_id"), 1, Integer::sum);
        }
        List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
        JsonArray data = new JsonArray();
        for (Map.Entry<Integer, Integer> e : sorted) {
            JsonObject u = byId(s.users, e.getKey());
            JsonObject x = new JsonObject();
            x.addProperty("user_id", e.getKey());
            x.addProperty("name", u == null ? "Unknown" : str(u, "name"));
            x.addProperty("num_of_lots", String.valueOf(e.getValue()));
            data.add(x);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("Message", data.size() == 0 ? "No data found" : "User lots report");
        o.addProperty("start_date", from.toString());
        o.addProperty("end_date", to.toString());
        o.add("data", data);
        o.add("report", report(c.company));
        return json(o);
    }

    private Reply auctionsLots(Call c) {
        List<JsonObject> rows = all(s.auctions, a -> num(a, "company_id") == c.companyId());
        Map<JsonObject, Integer> counts = new LinkedHashMap<>();
        for (JsonObject a : rows) counts.put(a, s.lotsOfAuction(num(a, "id")).size());
        rows.removeIf(a -> counts.get(a) == 0);
        rows.sort(Comparator.comparing((JsonObject a) -> counts.get(a)).reversed().thenComparingInt(a -> -num(a, "id")));
        JsonArray data = new JsonArray();
        for (JsonObject a : rows.subList(0, Math.min(6, rows.size()))) {
            JsonObject x = new JsonObject();
            x.addProperty("auction_id", str(a, "id"));
            x.addProperty("auction_no", str(a, "auction_no"));
            x.addProperty("name", str(a, "name"));
            x.addProperty("num_of_lots", String.valueOf(counts.get(a)));
            data.add(x);
        }
        JsonObject o = ok(data.size() == 0 ? "No data found" : "Top auctions by lots");
        o.add("data", data);
        return json(o);
    }

    // ---------------------------------------------------------------------------------------
    // Exports: zip parts of an auction's lot images

    /** What an export of the auction would contain: changes when lots or images change. */
    private String signature(JsonObject auction) {
        StringBuilder b = new StringBuilder();
        for (JsonObject l : s.lotsOfAuction(num(auction, "id"))) {
            b.append(str(l, "id")).append(':').append(str(l, "lot_no")).append(':').append(str(l, "updated_at")).append('[');
            for (JsonObject i : s.imagesOf(num(l, "id"), 0)) b.append(str(i, "id")).append('.').append(str(i, "image_number")).append(',');
            b.append(']');
        }
        return b.toString();
    }

    private Reply exportMedia(Call c) {
        JsonObject a = byId(s.auctions, c.path("auction_id"));
        if (a == null) throw fail("Auction not found");
        member(c, a);
        List<JsonObject> requests = requestsOf(a);
        String sig = signature(a);
        if (requests.isEmpty() || !sig.equals(str(requests.get(0), "signature"))) {
            JsonObject r = new JsonObject();
            r.addProperty("id", s.nextId("zip"));
            r.addProperty("auction_id", num(a, "id"));
            r.addProperty("company_id", num(a, "company_id"));
            r.addProperty("user_id", c.userId());
            r.addProperty("signature", sig);
            r.addProperty("created_at", Store.now());
            s.zipRequests.add(r);
            buildParts(c, r, a);
            JsonObject d = new JsonObject();
            d.addProperty("auction_no", str(a, "auction_no"));
            d.addProperty("auction_id", num(a, "id"));
            d.addProperty("zip_request_id", num(r, "id"));
            s.notify(c.user, "App\\Notifications\\ZipRequestNotification", d);
        }
        return zipReply(c, requestsOf(a));
    }

    private List<JsonObject> requestsOf(JsonObject auction) {
        List<JsonObject> out = all(s.zipRequests, r -> num(r, "auction_id") == num(auction, "id"));
        out.sort(Comparator.comparingInt((JsonObject r) -> num(r, "id")).reversed());
        return out;
    }

    private Reply rezip(Call c) {
        String id = c.path("zip_request_id");
        JsonObject part = byId(s.zipParts, id);
        JsonObject r = part != null ? byId(s.zipRequests, num(part, "zip_request_id")) : byId(s.zipRequests, id);
        if (r == null) throw fail("Zip request not found");
        JsonObject a = byId(s.auctions, num(r, "auction_id"));
        if (a == null) throw fail("Auction not found");
        member(c, a);
        if (part != null) {
            buildPart(c, part, a, partLots(a, num(part, "start_lot_no"), num(part, "end_lot_no")));
        } else {
            s.zipParts.removeIf(p -> num(p, "zip_request_id") == num(r, "id"));
            buildParts(c, r, a);
        }
        r.addProperty("signature", signature(a));
        r.addProperty("updated_at", Store.now());
        List<JsonObject> one = new ArrayList<>();
        one.add(r);
        return zipReply(c, one);
    }

    private List<JsonObject> partLots(JsonObject auction, int fromNo, int toNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.lotsOfAuction(num(auction, "id"))) {
            if (num(l, "lot_no") >= fromNo && num(l, "lot_no") <= toNo) out.add(l);
        }
        return out;
    }

    private void buildParts(Call c, JsonObject request, JsonObject auction) {
        int size = s.settings.has("lots_per_zip_part") ? s.settings.get("lots_per_zip_part").getAsInt() : 25;
        List<JsonObject> ls = s.lotsOfAuction(num(auction, "id"));
        for (int i = 0, n = 1; i < ls.size(); i += size, n++) {
            List<JsonObject> chunk = ls.subList(i, Math.min(ls.size(), i + size));
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId("zip"));
            p.addProperty("zip_request_id", num(request, "id"));
            p.addProperty("auction_id", num(auction, "id"));
            p.addProperty("company_id", num(auction, "company_id"));
            p.addProperty("user_id", c.userId());
            p.addProperty("part_name", "Part " + n);
            p.addProperty("created_at", Store.now());
            s.zipParts.add(p);
            buildPart(c, p, auction, new ArrayList<>(chunk));
        }
        request.addProperty("zip_status", 1);
        request.addProperty("updated_at", Store.now());
    }

    /** Writes the part's zip: lots.csv plus each lot's images (links as .url files). */
    private void buildPart(Call c, JsonObject part, JsonObject auction, List<JsonObject> ls) {
        int count = 0;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            StringBuilder csv = new StringBuilder("lot_no,title,description,start_price,reserve_price,quantity,images\n");
            for (JsonObject l : ls) {
                List<JsonObject> im = s.imagesOf(num(l, "id"), 0);
                csv.append(csvCell(str(l, "lot_no"))).append(',').append(csvCell(str(l, "title"))).append(',')
                        .append(csvCell(str(l, "description"))).append(',').append(csvCell(str(l, "start_price"))).append(',')
                        .append(csvCell(str(l, "reserve_price"))).append(',').append(csvCell(str(l, "quantity"))).append(',')
                        .append(im.size()).append('\n');
                for (JsonObject i : im) {
                    String name = str(l, "lot_no") + "_" + (num(i, "image_number") + 1);
                    String url = str(i, "url");
                    byte[] data = url != null && url.startsWith("/storage/") ? fileBytes(url.substring(9)) : null;
                    if (data != null) {
                        zip.putNextEntry(new ZipEntry(name + extension(url)));
                        zip.write(data);
                    } else {
                        zip.putNextEntry(new ZipEntry(name + ".url"));
                        zip.write(("[InternetShortcut]\r\nURL=" + url + "\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                    zip.closeEntry();
                    count++;
                }
            }
            zip.putNextEntry(new ZipEntry("lots.csv"));
            zip.write(csv.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String path = "zips/auction-" + str(auction, "auction_no") + "-" + str(part, "part_name").replace(' ', '-').toLowerCase(Locale.ROOT)
                + "-" + str(part, "id") + "-" + System.nanoTime() % 100000 + ".zip";
        s.putFile(path, bytes.toByteArray(), "application/zip");
        part.addProperty("start_lot_id", ls.isEmpty() ? 0 : num(ls.get(0), "id"));
        part.addProperty("end_lot_id", ls.isEmpty() ? 0 : num(ls.get(ls.size() - 1), "id"));
        part.addProperty("start_lot_no", ls.isEmpty() ? num(part, "start_lot_no") : num(ls.get(0), "lot_no"));
        part.addProperty("end_lot_no", ls.isEmpty() ? num(part, "end_lot_no") : num(ls.get(ls.size() - 1), "lot_no"));
        part.addProperty("images_count", count);
        part.addProperty("zip_status", 1);
        part.addProperty("zip_url", "/storage/" + path);
        part.addProperty("updated_at", Store.now());
    }

    private static String extension(String url) {
        int dot = url.lastIndexOf('.');
        return dot > url.lastIndexOf('/') ? url.substring(dot) : ".jpg";
    }

    private static String csvCell(String v) {
        if (v == null) return "";
        return v.contains(",") || v.contains("\"") || v.contains("\n") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
    }

    private Reply zipReply(Call c, List<JsonObject> requests) {
        JsonArray data = new JsonArray();
        for (JsonObject r : requests) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "auction_id", "company_id", "user_id", "zip_status"}) o.addProperty(k, num(r, k));
            o.add("zip_url", JsonNull.INSTANCE);
            Store.copyStr(r, o, "created_at", "updated_at", "deleted_at");
            JsonObject a = byId(s.auctions, num(r, "auction_id"));
            JsonObject ax = new JsonObject();
            ax.addProperty("id", num(r, "auction_id"));
            ax.addProperty("auction_no", num(a, "auction_no"));
            ax.addProperty("name", str(a, "name"));
            o.add("auction", ax);
            JsonObject cx = new JsonObject();
            cx.addProperty("name", str(byId(s.companies, num(r, "company_id")), "name"));
            o.add("company", cx);
            JsonObject ux = new JsonObject();
            ux.addProperty("name", str(byId(s.users, num(r, "user_id")), "name"));
            o.add("user", ux);
            JsonArray parts = new JsonArray();
            List<JsonObject> ps = all(s.zipParts, p -> num(p, "zip_request_id") == num(r, "id"));
            ps.sort(Comparator.comparingInt(p -> num(p, "start_lot_no")));
            for (JsonObject p : ps) {
                JsonObject x = new JsonObject();
                for (String k : new String[]{"id", "zip_request_id", "auction_id", "company_id", "user_id", "start_lot_id",
                        "end_lot_id", "start_lot_no", "end_lot_no", "images_count", "zip_status"}) {
                    x.addProperty(k, num(p, k));
                }
                x.addProperty("part_name", str(p, "part_name"));
                x.addProperty("zip_url", c.base + str(p, "zip_url").substring(1));
                Store.copyStr(p, x, "created_at", "updated_at", "deleted_at");
                parts.add(x);
            }
            o.add("zip_request_parts", parts);
            data.add(o);
        }
        JsonObject o = ok("Zip request");
        o.add("data", data);
        return json(o);
    }

    // ---------------------------------------------------------------------------------------
    // Files under storage/

    private byte[] fileBytes(String path) {
        byte[] data = s.files.get(path);
        if (data == null && (path.startsWith("catalog/") || path.startsWith("avatars/")) && path.endsWith(".png")
                && path.indexOf('/') == path.lastIndexOf('/')) {
            data = Store.png(path);
            s.putFile(path, data, "image/png");
        }
        return data;
    }

    private Reply file(String path) {
        byte[] data = fileBytes(path);
        if (data == null) return Reply.json(404, message("Not Found"));
        return new Reply(200, s.fileTypes.getOrDefault(path, "application/octet-stream"), data);
    }

    // ---------------------------------------------------------------------------------------
    // Code lookups over the catalogue

    private JsonObject product(String key, String code) {
        if (blank(code)) return null;
        String v = code.trim();
        for (JsonObject p : s.products) {
            JsonElement e = p.get(key);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    if (v.equalsIgnoreCase(x.getAsString())) return p;
                }
            } else if (v.equalsIgnoreCase(e.getAsString())) {
                return p;
            }
        }
        return null;
    }

    private JsonObject productByUpc(String code) {
        if (blank(code)) return null;
        String digits = code.trim().replaceFirst("^0+", "");
        for (JsonObject p : s.products) {
            for (String k : new String[]{"upc", "ean"}) {
                String v = str(p, k);
                if (v != null && v.replaceFirst("^0+", "").equals(digits)) return p;
            }
        }
        return null;
    }

    private String imageUrl(Call c, String image) {
        return image.startsWith("http") ? image : c.base + "storage/" + image;
    }

    private String firstImage(Call c, JsonObject p) {
        if (!p.has("images") || p.getAsJsonArray("images").size() == 0) return null;
        return imageUrl(c, p.getAsJsonArray("images").get(0).getAsString());
    }

    private Reply odc(Call c) {
        String code = c.field("item_no");
        if (blank(code)) throw fail("The item no field is required.");
        JsonObject p = product("odc", code);
        if (p == null) throw fail("No data found for this ODC number");
        JsonObject d = new JsonObject();
        d.addProperty("title", str(p, "title"));
        d.addProperty("description", str(p, "description"));
        d.addProperty("upc", str(p, "upc"));
        d.addProperty("brand", str(p, "brand"));
        d.addProperty("location", str(p, "location"));
        d.addProperty("quantity", str(p, "quantity"));
        d.addProperty("selling_price", "$" + str(p, "price"));
        d.addProperty("msrp_price", str(p, "msrp"));
        d.addProperty("item_no", str(p, "odc"));
        JsonObject o = ok("ODC data");
        o.add("data", d);
        return json(o);
    }

    private Reply skn(Call c) {
        String code = c.field("skn_no");
        if (blank(code)) throw fail("The skn no field is required.");
        JsonObject p = product("skn", code);
        if (p == null) throw fail("No data found for this SKN number");
        JsonObject d = new JsonObject();
        d.addProperty("id", s.products.indexOf(p) + 1);
        d.addProperty("skn_no", str(p, "skn"));
        d.addProperty("title", str(p, "title"));
        d.addProperty("description", str(p, "description"));
        d.addProperty("brand", str(p, "brand"));
        d.addProperty("color_name", str(p, "color"));
        d.addProperty("color_code", String.valueOf(Math.abs(String.valueOf(str(p, "color")).hashCode()) % 1000));
        d.addProperty("units", num(p, "quantity"));
        d.addProperty("location", str(p, "location"));
        d.addProperty("flo_location", str(p, "location"));
        d.addProperty("pallet_id", "P-" + str(p, "skn"));
        d.addProperty("on_air_price", str(p, "price"));
        d.addProperty("ext_on_air_price", String.format(Locale.ROOT, "%.2f", toDouble(str(p, "price")) * num(p, "quantity")));
        d.addProperty("unit_weight", str(p, "weight"));
        d.addProperty("division", "General Merchandise");
        d.addProperty("department", "Returns");
        String img = firstImage(c, p);
        if (img == null) d.add("image_url", JsonNull.INSTANCE);
        else d.addProperty("image_url", img);
        d.addProperty("size", str(p, "size"));
        d.addProperty("skn_lots_file_id", 1);
        d.addProperty("createdAt", "2024-01-01 00:00:00");
        d.addProperty("updated_at", "2024-01-01 00:00:00");
        d.add("deleted_at", JsonNull.INSTANCE);
        JsonObject o = ok("SKN data");
        o.add("data", d);
        return json(o);
    }

    private Reply lpn(Call c) {
        String code = c.field("lpn");
        if (blank(code)) throw fail("The lpn field is required.");
        JsonObject p = product("lpn", code);
        if (p == null) throw fail("No data found for this LPN");
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(s.products.indexOf(p) + 1));
        d.addProperty("lpn", code.trim().toUpperCase(Locale.ROOT));
        Store.copyStr(p, d, "asin", "upc", "ean");
        d.addProperty("item_desc", str(p, "title"));
        String price = str(p, "price");
        if (price == null) {
            d.add("customer_cost", JsonNull.INSTANCE);
            d.addProperty("unit_cost", str(p, "unit_cost"));
        } else {
            d.addProperty("customer_cost", price);
            d.addProperty("unit_cost", String.format(Locale.ROOT, "%.2f", toDouble(price) * 0.6));
        }
        d.addProperty("units", str(p, "quantity") == null ? "1" : str(p, "quantity"));
        d.addProperty("fnsku", "X00" + Math.abs(code.trim().toUpperCase(Locale.ROOT).hashCode() % 10000000));
        d.addProperty("fcsku", "FC" + (s.products.indexOf(p) + 1));
        d.addProperty("fc", "AUS2");
        d.addProperty("bol", "BOL-1001");
        d.addProperty("pkg_id", "PKG-" + (s.products.indexOf(p) + 1));
        d.addProperty("deal_code", "RET");
        d.addProperty("gl_desc", "gl_home");
        d.addProperty("created_at", "2024-01-01 00:00:00");
        d.addProperty("updated_at", "2024-01-01 00:00:00");
        JsonObject o = ok("LPN data");
        o.add("data", d);
        return json(o);
    }

    /** UPC-A, EAN-8, EAN-13 or GTIN-14 with a correct check digit. */
    private static boolean validUpc(String code) {
        if (code == null || !code.matches("\\d{8}|\\d{12,14}")) return false;
        int sum = 0;
        for (int i = code.length() - 2, w = 3; i >= 0; i--, w = 4 - w) sum += (code.charAt(i) - '0') * w;
        return (10 - sum % 10) % 10 == code.charAt(code.length() - 1) - '0';
    }

    private Reply upcLookup(Call c) {
        String key = s.settings.has("upc_user_key") ? s.settings.get("upc_user_key").getAsString() : null;
        if (key != null && !key.equals(c.req.header("user_key"))) {
            return Reply.json(401, upcError("INVALID_KEY", "Authentication failed"));
        }
        String upc = c.req.query("upc");
        if (blank(upc)) return Reply.json(400, upcError("INVALID_QUERY", "Parameter upc is required."));
        if (!validUpc(upc.trim())) return Reply.json(400, upcError("INVALID_UPC", "Not a valid UPC code."));
        JsonObject p = productByUpc(upc);
        JsonObject o = new JsonObject();
        o.addProperty("code", "OK");
        o.addProperty("offset", 0);
        JsonArray items = new JsonArray();
        if (p != null) {
            JsonObject it = new JsonObject();
            Store.copyStr(p, it, "ean", "title", "description", "upc", "brand", "model", "color", "size", "dimension", "weight");
            it.addProperty("currency", "");
            it.addProperty("lowest_recorded_price", toDouble(str(p, "price")));
            it.addProperty("highest_recorded_price", toDouble(str(p, "msrp")));
            JsonArray imgs = new JsonArray();
            if (p.has("images")) {
                for (JsonElement e : p.getAsJsonArray("images")) imgs.add(imageUrl(c, e.getAsString()));
            }
            it.add("images", imgs);
            JsonArray offers = new JsonArray();
            offers.add(offer(str(p, "price"), "New", "Local Outlet"));
            offers.add(offer(str(p, "msrp"), "New", "List price"));
            it.add("offers", offers);
            items.add(it);
        }
        o.addProperty("total", items.size());
        o.add("items", items);
        return json(o);
    }

    private static JsonObject offer(String price, String condition, String merchant) {
        JsonObject o = new JsonObject();
        o.addProperty("merchant", merchant);
        o.addProperty("condition", condition);
        o.addProperty("price", price == null ? "0" : price);
        o.addProperty("currency", "");
        return o;
    }

    private static JsonObject upcError(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private Reply keepa(Call c) {
        String key = s.settings.has("keepa_key") ? s.settings.get("keepa_key").getAsString() : null;
        if (key != null && !key.equals(c.req.query("key"))) return Reply.json(401, keepaError("invalidAPIKey", "Invalid API key."));
        Integer domain = toInt(c.req.query("domain"));
        if (domain == null || domain < 1 || domain > 12) return Reply.json(400, keepaError("invalidParameter", "Invalid domain."));
        String asin = c.req.query("asin");
        String code = c.req.query("code");
        if (blank(asin) && blank(code)) return Reply.json(400, keepaError("invalidParameter", "Parameter asin or code is required."));
        List<JsonObject> found = new ArrayList<>();
        String[] wanted = (blank(asin) ? code : asin).split(",");
        for (String w : wanted) {
            String v = w.trim().toUpperCase(Locale.ROOT);
            if (!blank(asin) && !ASIN.matcher(v).matches()) return Reply.json(400, keepaError("invalidParameter", "Invalid ASIN: " + w));
            JsonObject p = blank(asin) ? productByUpc(v) : product("asin", v);
            if (p != null && str(p, "asin") != null) found.add(p);
        }
        boolean stats = !blank(c.req.query("stats"));
        JsonObject o = new JsonObject();
        o.addProperty("timestamp", System.currentTimeMillis());
        // Keepa reports the caller's real token balance and the milliseconds until the next
        // refill, and these change from call to call. Here tokensLeft, refillIn, refillRate and
        // processingTimeInMs are fixed numbers, and tokensLeft stays 1200 whatever tokensConsumed
        // says.
        o.addProperty("tokensLeft", 1200);
        o.addProperty("refillIn", 30000);
        o.addProperty("refillRate", 20);
        o.addProperty("tokenFlowReduction", 0);
        o.addProperty("tokensConsumed", Math.max(1, wanted.length));
        o.addProperty("processingTimeInMs", 3);
        if (!found.isEmpty()) {
            JsonArray products = new JsonArray();
            for (JsonObject p : found) {
                JsonObject x = new JsonObject();
                x.addProperty("asin", str(p, "asin"));
                x.addProperty("domainId", domain);
                Store.copyStr(p, x, "title", "description", "brand", "model", "color", "msrp");
                x.addProperty("itemHeight", num(p, "item_height"));
                x.addProperty("itemWidth", num(p, "item_width"));
                x.addProperty("imagesCSV", str(p, "keepa_images"));
                JsonArray upcs = new JsonArray();
                if (str(p, "upc") != null) upcs.add(str(p, "upc"));
                x.add("upcList", upcs);
                if (stats) {
                    // Keepa's stats object holds averages over several spans, and its price arrays
                    // carry many price types. This stub ignores the value of the stats parameter
                    // and checks only that it is present. It fills just three slots: -1 for
                    // Amazon, the price in cents for new, and 80 percent of it for used. current
                    // is a copy of avg180, so the two always match.
                    JsonObject st = new JsonObject();
                    JsonArray avg = new JsonArray();
                    avg.add(-1);
                    avg.add((int) Math.round(toDouble(str(p, "price")) * 100));
                    avg.add((int) Math.round(toDouble(str(p, "price")) * 80));
                    st.add("avg180", avg);
                    st.add("current", avg.deepCopy());
                    x.add("stats", st);
                }
                products.add(x);
            }
            o.add("products", products);
        }
        return json(o);
    }

    private static JsonObject keepaError(String type, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        o.addProperty("tokensLeft", 1200);
        return o;
    }
}
