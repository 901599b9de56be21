/*
 * Part of the replacement server (see CutieServer): the account, VIP, game-pay, invite-unlock and
 * avatar endpoints of HOST_CUTIE, and the UpYun storage host the UpYun stand-in uploads to.
 * Sign-in signs nobody in and no payment completes here (the billing stand-ins answer unpaid), so
 * nobody becomes VIP. A caller is the user of the "token" header, or else the device of the "did"
 * parameter. Users exist only when a test's own call adds one (addUser).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.awt.image.BufferedImage;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class Accounts {
    public static final String UPYUN = "upyun.example";
    private static final Gson GSON = new Gson();
    private static final int MAX_DEVICES = 3;

    /** a signed-in user */
    public static class User {
        public final int uid;
        public String username;
        final Set<String> devices = new HashSet<>();

        User(int uid, String username) {
            this.uid = uid;
            this.username = username;
        }
    }

    private final File data;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    /** files on the storage host, by path ("/bucket/key") */
    public final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    /** invite codes: caller → code and code → caller; callers who entered a friend's code */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> owners = new ConcurrentHashMap<>();
    private final Set<String> unlocked = ConcurrentHashMap.newKeySet();
    private final AtomicInteger pids = new AtomicInteger();
    private final AtomicInteger orders = new AtomicInteger();

    Accounts(CutieServer server) {
        data = server.getData();
        String cutie = CutieServer.CUTIE_API;
        server.route("POST", cutie, "/v1.0/user/vip/device", this::bind);
        server.route("GET", cutie, "/v1.0/user/is_vip", call -> call.json(200, entity(true, "vip", false)));
        server.route("GET", cutie, "/v1.0/user/vip/price", call -> call.json(200, CutieServer.envelope(true,
                GSON.fromJson(new String(Files.readAllBytes(new File(data, cutie + "/vip_price.json").toPath()),
                        StandardCharsets.UTF_8), JsonObject.class))));
        server.route("POST", cutie, "/v1.0/user/vip/pay", this::pay);
        // a game's order (GameWebviewActivity) is paid by a signed-in user only
        server.route("POST", cutie, "/v1.0/user/money/pay", call -> {
            if (user(call) == null) CutieServer.notSignedIn(call);
            else pay(call);
        });
        server.route("POST", cutie, "/v1.0/user/(\\d+)/username", this::username);
        server.route("POST", cutie, "/v1.0/user/image/upload", this::registerImage);
        server.route("GET", cutie, "/v1.0/user/vip/unlocked/invitation/code", this::inviteCode);
        server.route("GET", cutie, "/v1.0/user/vip/unlock", call -> {
            String caller = caller(call);
            if (caller == null) CutieServer.notSignedIn(call);
            else call.json(200, entity(true, "unlocked_vip", unlocked.contains(caller) ? 1 : 0));
        });
        server.route("POST", cutie, "/v1.0/user/vip/unlock", this::unlock);
        server.route("POST", UPYUN, "/([^/]+)", this::store);
        server.route("GET", UPYUN, "(/.+)", call -> {
            byte[] file = stored.get(call.path.group(1));
            if (file == null) call.error(404, 404, "not found");
            else call.bytes(200, "image/jpeg", file);
        });
    }

    /** a test's own call: a user signed in elsewhere, who sends this token */
    public User addUser(int uid, String token, String username) {
        User user = new User(uid, username);
        users.put(token, user);
        return user;
    }

    private static Map<String, Object> entity(boolean result, String key, Object value) {
        Map<String, Object> entities = new LinkedHashMap<>();
        entities.put(key, value);
        return CutieServer.envelope(result, entities);
    }

    private User user(CutieServer.Call call) {
        String token = call.exchange.getRequestHeaders().getFirst("token");
        return token == null ? null : users.get(token);
    }

    /** the signed-in user, or the device when no token was sent; null for a token nobody has */
    private String caller(CutieServer.Call call) {
        if (call.exchange.getRequestHeaders().getFirst("token") == null) {
            return "device " + call.query.get("did");
        }
        User user = user(call);
        return user == null ? null : "user " + user.uid;
    }

    private void bind(CutieServer.Call call) throws IOException {
        User user = user(call);
        if (user == null) {
            CutieServer.notSignedIn(call);
            return;
        }
        Map<String, Object> answer = CutieServer.envelope(false, null);
        String did = call.query.get("did");
        if (user.devices.contains(did)) {
            answer.put("code", 2000029);
        } else if (user.devices.size() >= MAX_DEVICES) {
            answer.put("code", 2000028);
        } else {
            user.devices.add(did);
            answer.put("result", true);
        }
        call.json(200, answer);
    }

    /** makes an order and answers what the payer's app needs to pay it (nothing here pays it) */
    private void pay(CutieServer.Call call) throws IOException {
        JsonObject body = GSON.fromJson(call.body, JsonObject.class);
        String caller = caller(call);
        if (caller == null) {
            CutieServer.notSignedIn(call);
            return;
        }
        // an order without a positive amount is refused (result false, no entities)
        if (body == null || !body.has("payment_platform") || !body.has("amount") || body.get("amount").getAsDouble() <= 0) {
            call.json(200, CutieServer.envelope(false, null));
            return;
        }
        String id = String.format("%d%04d", System.currentTimeMillis(), orders.incrementAndGet());
        double amount = body.get("amount").getAsDouble();
        String subject = body.has("subject") ? body.get("subject").getAsString() : "Cutie VIP";
        String data;
        if ("wxpay".equals(body.get("payment_platform").getAsString())) {
            Map<String, Object> req = new LinkedHashMap<>();
            req.put("appid", "YOUR_WECHAT_APP_ID");
            req.put("partnerid", "cutie");
            req.put("prepayid", id);
            req.put("noncestr", CutieServer.md5(id).substring(0, 16));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("package", "Sign=WXPay");
            req.put("sign", CutieServer.md5(id + amount).toUpperCase());
            data = GSON.toJson(req);
        } else {
            data = "out_trade_no=" + id + "&total_amount=" + amount + "&subject=" + subject + "&sign=" + CutieServer.md5(id + amount);
        }
        call.json(200, entity(true, "data", data));
    }

    private void username(CutieServer.Call call) throws IOException {
        User user = user(call);
        if (user == null || user.uid != Integer.parseInt(call.path.group(1))) {
            CutieServer.notSignedIn(call);
            return;
        }
        JsonObject body = GSON.fromJson(call.body, JsonObject.class);
        String name = body == null || !body.has("username") ? "" : body.get("username").getAsString().trim();
        boolean taken = name.isEmpty();
        for (User other : users.values()) {
            taken |= other != user && name.equals(other.username);
        }
        if (!taken) {
            user.username = name;
        }
        call.json(200, entity(!taken, "username", user.username));
    }

    /** an UpYun form upload: the policy names the bucket and the key the file is kept under */
    private void store(CutieServer.Call call) throws IOException {
        String policy = call.query.get("policy");
        JsonObject fields = policy == null ? null : GSON.fromJson(
                new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8), JsonObject.class);
        if (fields == null || !fields.has("save-key") || !call.path.group(1).equals(fields.get("bucket").getAsString())) {
            call.error(400, 400, "bad policy");
            return;
        }
        String path = "/" + call.path.group(1) + fields.get("save-key").getAsString();
        stored.put(path, call.rawBody);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(stored.get(path)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        answer.put("message", "ok");
        answer.put("url", fields.get("save-key").getAsString());
        answer.put("image-width", image == null ? 0 : image.getWidth());
        answer.put("image-height", image == null ? 0 : image.getHeight());
        call.json(200, answer);
    }

    /** registers a picture the user uploaded to the storage host under their folder */
    private void registerImage(CutieServer.Call call) throws IOException {
        User user = user(call);
        if (user == null) {
            CutieServer.notSignedIn(call);
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : call.body.split("&")) {
            int separator = pair.indexOf('=');
            if (separator > 0) {
                form.put(URLDecoder.decode(pair.substring(0, separator), "UTF-8"), URLDecoder.decode(pair.substring(separator + 1), "UTF-8"));
            }
        }
        String id = String.format("%09d", user.uid);
        String folder = "/images/" + id.substring(0, 3) + "/" + id.substring(3, 5) + "/" + id.substring(5, 7) + "/"
                + id.substring(7, 9) + "/";
        for (String path : stored.keySet()) {
            if (path.endsWith(folder + form.get("file_name"))) {
                Map<String, Object> entities = new LinkedHashMap<>();
                entities.put("pid", pids.incrementAndGet());
                entities.put("image", "http://" + UPYUN + path);
                call.json(200, CutieServer.envelope(true, entities));
                return;
            }
        }
        Map<String, Object> answer = CutieServer.envelope(false, null);
        answer.put("description", "no such upload");
        call.json(200, answer);
    }

    /** the caller's own invite code, made on first ask */
    private void inviteCode(CutieServer.Call call) throws IOException {
        String caller = caller(call);
        if (caller == null) {
            CutieServer.notSignedIn(call);
            return;
        }
        String code = codes.computeIfAbsent(caller, c -> {
            String made = CutieServer.md5(c).substring(0, 6).toUpperCase();
            owners.put(made, c);
            return made;
        });
        call.json(200, entity(true, "code", code));
    }

    /** a friend's invite code unlocks the caller; the answer's code tells why not */
    private void unlock(CutieServer.Call call) throws IOException {
        String caller = caller(call);
        if (caller == null) {
            CutieServer.notSignedIn(call);
            return;
        }
        JsonObject body = GSON.fromJson(call.body, JsonObject.class);
        String owner = body == null || !body.has("code") ? null : owners.get(body.get("code").getAsString().trim().toUpperCase());
        Map<String, Object> answer = entity(true, "unlocked_vip", unlocked.contains(caller) ? 1 : 0);
        if (unlocked.contains(caller)) {
            answer.put("code", 2000040);
            answer.put("description", "Already unlocked");
        } else if (owner == null) {
            answer.put("code", 2000041);
            answer.put("description", "No such invite code");
        } else if (owner.equals(caller)) {
            answer.put("code", 2000042);
            answer.put("description", "That is your own invite code");
        } else {
            unlocked.add(caller);
            answer = entity(true, "unlocked_vip", 1);
            answer.put("code", 200);
        }
        call.json(200, answer);
    }
}
