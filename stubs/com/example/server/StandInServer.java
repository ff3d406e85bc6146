/*
 * Stand-in for the app's servers, which cannot be had here: the version file (updates.example),
 * start and share statistics (stats.app.example, datastats3_tongji.examapp.example,
 * slb-activity.examapp.example), the splash ad (slb-activity.examapp.example, ads.examapp.example),
 * user head and WeChat binding (user-api.example, slb-activity.sample.example), OSS upload
 * parameters, signing, upload and callback (video.example, api.example:9206,
 * audio-files.oss.example), video play auth and menu names (video.example, video-api.example),
 * WeChat pay signing and order check (slb-activity.vendor.example, pay.vendor.example:8878),
 * WeChat's pay server (api.mch.weixin.qq.com: prepay only, it never reports a payment) and the
 * CC video API (p.bokecc.com), and the VOD cloud that the Aliyun player stand-in asks for a video's play
 * URL (GetPlayInfo at vod.cn-shanghai.aliyuncs.com; its files are served from video.example/vod/).
 * It listens on 127.0.0.1 only, at the ports the URLs name: 80 (http), 443, 8878 and 9206 (https,
 * key store from -Dstandin.keystore / -Dstandin.storepass, made by keytool in the build). The test
 * JVM reaches it by host name through its hosts file (-Djdk.net.hosts.file, pom argLine). The JDK's
 * own https host name check refuses a name with "_" (datastats3_tongji.examapp.example), so start()
 * sets OkHttp's verifier, which checks the certificate's names without that rule, as the JVM's
 * default HostnameVerifier. On a phone, HttpURLConnection is OkHttp's, which percent-encodes the raw
 * characters of a URL (e.g. Chinese text in a query) before it sends it; the JDK's sends them as they
 * are and this server refuses them, so start() also makes OkHttp the JVM's http/https URL handler.
 * State lives while it runs; start() gives the running one, stop() ends it and its state.
 */
package com.example.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Answers the app's HTTP and HTTPS calls through one handler. exchange reads the body and merges
 * the query, form and JSON parameters into one map. answer then picks a reply by host and path,
 * and the parameters are recorded under the path so tests can read them back with received, count
 * and paths. Test setters and request handling share the maps under the instance lock, so a reply
 * sees every value set before the request. Signatures and play auths for OSS uploads, WeChat
 * unified orders, CC lookups and GetPlayInfo use keys drawn at random for each instance.
 */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern XML_FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</\\1>", Pattern.DOTALL);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static StandInServer running;

    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> heads = new HashMap<>(), openIds = new HashMap<>(), playAuths = new HashMap<>();
    private final Map<String, String[]> functionPoints = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> ccVideos = new HashMap<>(), orders = new LinkedHashMap<>();
    private final String wxKey = hex(16), ossKeyId = "standin", ossSecret = hex(16);
    private String version, ccUserId = "YOUR_CC_USER_ID", ccSalt = "YOUR_CC_API_SALT";
    private Map<String, Object> ad;
    private int adCount;

    /** Starts the servers (or gives the ones already running in this class loader). */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
            try {
                URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
            } catch (Error alreadySetInThisJvm) {
                // a factory is set once per JVM; each Robolectric sandbox loads this class again
            }
            StandInServer s = new StandInServer();
            try {
                s.listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
                SSLContext tls = tls();
                for (int port : new int[]{443, 8878, 9206}) {
                    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(tls));
                    s.listen(https);
                }
            } catch (IOException | RuntimeException e) {
                s.stop();
                throw e;
            }
            running = s;
        }
        return running;
    }

    public void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        pool.shutdownNow();
        synchronized (StandInServer.class) {
            if (running == this) running = null;
        }
    }

    // ---- state for tests ----
    public synchronized void setVersion(String version) { this.version = version; }

    /** The splash ad: its image is served from ads.examapp.example; times in epoch seconds. */
    public synchronized void setAd(byte[] image, String outUrl, long beginTime, long endTime, int jumpTime) {
        String path = "/ads/splash" + (++adCount) + ".png";
        files.put(path, image);
        ad = new LinkedHashMap<>();
        ad.put("imgUrl", "https://ads.examapp.example" + path);
        ad.put("outUrl", outUrl);
        ad.put("beginTime", beginTime);
        ad.put("endTime", endTime);
        ad.put("jumpTime", jumpTime);
    }

    public synchronized void setFunctionPoint(String eName, String name, String imgUrl) { functionPoints.put(eName, new String[]{name, imgUrl}); }
    public synchronized void setCCVideo(String videoId, String quality, String playUrl) { ccVideos.computeIfAbsent(videoId, k -> new LinkedHashMap<>()).put(quality, playUrl); }
    public synchronized void setCCAccount(String userId, String salt) { ccUserId = userId; ccSalt = salt; }
    public synchronized void putFile(String path, byte[] content) { files.put(path, content); }
    /** A VOD video the cloud knows: its file is served at /vod/<videoId>.mp4; gives its play auth. */
    public synchronized String setVodVideo(String videoId, byte[] mp4) {
        files.put("/vod/" + videoId + ".mp4", mp4);
        return playAuths.computeIfAbsent(videoId, k -> hex(24));
    }

    public synchronized java.util.Set<String> paths() { return new java.util.TreeSet<>(received.keySet()); }
    public synchronized int count(String path) { return received.containsKey(path) ? received.get(path).size() : 0; }
    /** The parameters of each request received on the path, in order. */
    public synchronized List<Map<String, String>> received(String path) { return new ArrayList<>(received.getOrDefault(path, Collections.emptyList())); }
    public synchronized byte[] file(String path) { return files.get(path); }
    public synchronized String userHead(String guid) { return heads.get(guid); }
    public synchronized String openId(String guid) { return openIds.get(guid); }
    public synchronized String playAuth(String videoId) { return playAuths.get(videoId); }
    public synchronized Map<String, String> order(String outTradeNo) { return orders.containsKey(outTradeNo) ? new LinkedHashMap<>(orders.get(outTradeNo)) : null; }

    // ---- serving ----
    private void listen(HttpServer server) {
        server.createContext("/", this::exchange);
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    private static SSLContext tls() throws IOException {
        String path = System.getProperty("standin.keystore");
        char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
        if (path == null) throw new IOException("no key store: set -Dstandin.keystore (see the pom's argLine)");
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        URI uri = ex.getRequestURI();
        Map<String, String> p = new LinkedHashMap<>();
        form(uri.getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        Reply r;
        try {
            if (type.contains("x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
            if (type.contains("json")) {
                Map<?, ?> json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
                if (json != null) json.forEach((k, v) -> p.put(String.valueOf(k), v instanceof Double && (Double) v % 1 == 0 ? String.valueOf(((Double) v).longValue()) : String.valueOf(v)));
            }
            r = answer(ex.getRequestMethod(), host, uri, p, body, ex.getRequestHeaders());
        } catch (RuntimeException e) {
            r = new Reply(500, "text/plain", e.toString());
        }
        record(uri.getPath(), p);
        ex.getResponseHeaders().set("Content-Type", r.type);
        r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private synchronized void record(String path, Map<String, String> params) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
    }

    private synchronized Reply answer(String method, String host, URI uri, Map<String, String> p, byte[] body, Headers h) {
        String path = uri.getPath(), missing;
        if (method.equals("PUT") && host.endsWith(".oss.example")) return ossPut(host, path, body, h);
        if (host.endsWith(".aliyuncs.com")) return vodPlayInfo(p);
        switch (path) {
            case "/ver.js": // "android:<version>", read by SplashActivity.UpdateCheckThread and VersionCheckThread
                return version == null ? new Reply(404, "text/plain", "no version set") : new Reply(200, "application/javascript", "android:" + version);
            case "/api/functionalManagement/getPublishmanagement": // SplashAd.fetchPublishNotice
                if ((missing = need(p, "appID", "agentCode")) != null) return fail(missing);
                return ok(ad == null ? Collections.emptyList() : Collections.singletonList(ad));
            case "/api/getByAgentCode": { // SplashAd.fetchAdConfig: the same ad as a TestBean
                if ((missing = need(p, "AgentCode")) != null) return fail(missing);
                if (ad == null) return ok(Collections.emptyList());
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("clientType", "Android");
                bean.put("url", ad.get("imgUrl"));
                bean.put("enabled", 1);
                bean.put("link", ad.get("outUrl"));
                bean.put("stayDuration", ad.get("jumpTime"));
                return ok(Collections.singletonList(bean));
            }
            case "/api/new/statistics/startApp": // MainActivity.sendStartStatistics
                return stat(path, p, "deviceNO");
            case "/api/yt_examapp/new/statistics/userclick": // StatsReporter.reportShare
                return stat(path, p, "btnName");
            case "/api/yt_examapp/video_progress/userclick": // StatsReporter.reportVideoProgress
                return stat(path, p, "progress");
            case "/api/video/progress": // StatsReporter.uploadProgress
                return stat(path, p, "guid");
            case "/api/user/changeUserHead": // MainActivity.changeUserHead
                if ((missing = need(p, "guid", "userHeadID")) != null) return fail(missing);
                heads.put(p.get("guid"), p.get("userHeadID"));
                return ok(null);
            case "/api/questions/bindWeChat": // WeChat login result (MessageEvent 10)
                if ((missing = need(p, "guid", "openID")) != null) return fail(missing);
                openIds.put(p.get("guid"), p.get("openID"));
                return ok(null);
            case "/api/oss/audioparam": { // AudioUploader/ImageUploader: bucket, endpoint, callback
                if ((missing = need(p, "guid")) != null) return fail(missing);
                Map<String, String> data = new LinkedHashMap<>();
                data.put("Bucket", "audio-files");
                data.put("CallBack", "https://api.example:9206/api/rejoin/audiocallback");
                data.put("UpPath", "https://audio-files.oss.example");
                return ok(data);
            }
            case "/api/oss/audiosign": { // OSS signer: "OSS <key id>:<base64 HMAC-SHA1 of the string to sign>"
                if ((missing = need(p, "guid", "signParam")) != null) return fail(missing);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("status", 200);
                reply.put("msg", ossAuth(p.get("signParam")));
                return json(reply);
            }
            case "/api/rejoin/audiocallback": // OSS upload callback: the uploaded answer is recorded
                if ((missing = need(p, "guid", "filePath")) != null) return fail(missing);
                return ok(null);
            case "/api/cacheVideo/singVideoUrl": { // DownloadHelper/DownloadAdapter: a play auth for the video
                if ((missing = need(p, "videoId")) != null) return fail(missing);
                Map<String, String> data = new LinkedHashMap<>();
                data.put("videoId", p.get("videoId"));
                data.put("playAuth", playAuths.computeIfAbsent(p.get("videoId"), k -> hex(24)));
                return ok(data);
            }
            case "/api/batch/functionPointName": { // NewVideoDownload.jumpDownLoadManager
                if ((missing = need(p, "functionPointEName")) != null) return fail(missing);
                List<Map<String, String>> list = new ArrayList<>();
                for (String eName : p.get("functionPointEName").split("[\\[\\]\",\\s]+")) {
                    String[] point = functionPoints.get(eName);
                    if (point == null) continue;
                    Map<String, String> bean = new LinkedHashMap<>();
                    bean.put("functionPointEName", eName);
                    bean.put("functionPointName", point[0]);
                    bean.put("imgUrl", point[1]);
                    list.add(bean);
                }
                return ok(list);
            }
            case "/WxSign.aspx": // WxPayHelper.requestWxSign (keys Status/Data)
            case "/api/userpay/getSignResult": { // the same for payType 1111 (keys status/data)
                Map<String, String> signed = new LinkedHashMap<>(p);
                signed.remove("AgentNo");
                boolean upper = path.equals("/WxSign.aspx");
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put(upper ? "Status" : "status", signed.isEmpty() ? 400 : 200);
                reply.put(upper ? "Data" : "data", signed.isEmpty() ? "nothing to sign" : wxSign(signed));
                return json(reply);
            }
            case "/CheckPay.aspx": { // WxPayHelper.checkPayResult: no payment happens here
                if ((missing = need(p, "OrderNo")) != null) return fail(missing);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("success", false);
                reply.put("message", "order " + p.get("OrderNo") + " has not been paid");
                return json(reply);
            }
            case "/pay/unifiedorder": // PrepayTask: WeChat's unified order, answered with a prepay id only
                return unifiedOrder(new String(body, StandardCharsets.UTF_8));
            case "/api/mobile": // getCCVideoInfo: the play URLs of the video asked for
                return ccVideo(uri.getQuery(), p);
            default:
                byte[] file = method.equals("GET") ? files.get(path) : null;
                if (file == null) return new Reply(404, "text/plain", "not found: " + path);
                String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
                return new Reply(200, type, file);
        }
    }

    private Reply stat(String path, Map<String, String> p, String key) {
        String missing = need(p, key);
        if (missing != null) return fail(missing);
        Map<String, Integer> data = new HashMap<>();
        data.put("count", count(path) + 1);
        return ok(data);
    }

    private Reply ossPut(String host, String path, byte[] body, Headers h) {
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        h.forEach((k, v) -> { if (k.toLowerCase().startsWith("x-oss-")) ossHeaders.put(k.toLowerCase(), v.get(0).trim()); });
        StringBuilder toSign = new StringBuilder("PUT\n");
        for (String k : new String[]{"Content-MD5", "Content-Type", "Date"}) toSign.append(h.getFirst(k) == null ? "" : h.getFirst(k)).append('\n');
        ossHeaders.forEach((k, v) -> toSign.append(k).append(':').append(v).append('\n'));
        toSign.append('/').append(host, 0, host.indexOf('.')).append(path);
        if (!ossAuth(toSign.toString()).equals(h.getFirst("Authorization"))) return ossError(403, "SignatureDoesNotMatch");
        files.put(path, body);
        Reply reply = new Reply(200, "application/xml", "");
        String callback = ossHeaders.get("x-oss-callback");
        // Unlike OSS, this stub does not replace ${bucket}, ${object} or other variables in
        // callbackBody and always parses it as a form. It also hands the callback to answer
        // in-process rather than posting a signed HTTP request to callbackUrl, and it records that
        // callback request under the callback URL's own path.
        if (callback != null) { // OSS posts callbackBody to callbackUrl and answers with its reply
            Map<?, ?> c = GSON.fromJson(new String(Base64.getDecoder().decode(callback), StandardCharsets.UTF_8), Map.class);
            URI target = URI.create(String.valueOf(c.get("callbackUrl")));
            Map<String, String> params = new LinkedHashMap<>();
            form(String.valueOf(c.get("callbackBody")), params);
            reply = answer("POST", target.getHost(), target, params, new byte[0], new Headers());
            record(target.getPath(), params);
            if (reply.code != 200) return ossError(203, "CallbackFailed");
        }
        reply.headers.put("ETag", "\"" + md5(body).toUpperCase() + "\"");
        reply.headers.put("x-oss-request-id", hex(12));
        return reply;
    }

    private Reply unifiedOrder(String xml) {
        Map<String, String> in = new LinkedHashMap<>(), out = new LinkedHashMap<>();
        Matcher m = XML_FIELD.matcher(xml.replaceAll("</?xml>", ""));
        while (m.find()) in.put(m.group(1), m.group(2));
        String missing = need(in, "appid", "mch_id", "nonce_str", "sign", "body", "out_trade_no", "total_fee", "spbill_create_ip", "notify_url", "trade_type");
        // Unlike WeChat, this stub checks only the MD5 sign and ignores sign_type, although WeChat
        // also accepts HMAC-SHA256. A repeated out_trade_no keeps the first request's fields and
        // prepay_id even when the new request differs, whereas WeChat refuses an order number
        // already used with other parameters.
        if (missing != null || !wxSign(in).equals(in.get("sign"))) {
            out.put("return_code", "FAIL");
            out.put("return_msg", missing != null ? missing + " required" : "invalid sign");
        } else {
            Map<String, String> order = orders.computeIfAbsent(in.get("out_trade_no"), k -> new LinkedHashMap<>(in));
            order.putIfAbsent("prepay_id", "wx" + hex(14));
            order.putIfAbsent("trade_state", "NOTPAY");
            out.put("return_code", "SUCCESS");
            out.put("return_msg", "OK");
            out.put("appid", in.get("appid"));
            out.put("mch_id", in.get("mch_id"));
            out.put("nonce_str", hex(8));
            out.put("result_code", "SUCCESS");
            out.put("prepay_id", order.get("prepay_id"));
            out.put("trade_type", in.get("trade_type"));
            out.put("sign", wxSign(out));
        }
        StringBuilder s = new StringBuilder("<xml>");
        out.forEach((k, v) -> s.append('<').append(k).append("><![CDATA[").append(v).append("]]></").append(k).append('>'));
        return new Reply(200, "text/xml", s.append("</xml>").toString());
    }

    private Reply ccVideo(String query, Map<String, String> p) {
        Map<String, Object> reply = new LinkedHashMap<>();
        int at = query == null ? -1 : query.lastIndexOf("&hash=");
        if (at < 0 || !ccUserId.equals(p.get("userid"))
                || !md5((query.substring(0, at) + "&salt=" + ccSalt).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(query.substring(at + 6))) {
            reply.put("error", "invalid hash");
        } else if (!ccVideos.containsKey(p.get("videoid"))) {
            reply.put("error", "no such video: " + p.get("videoid"));
        } else {
            List<Map<String, String>> copies = new ArrayList<>();
            ccVideos.get(p.get("videoid")).forEach((quality, url) -> {
                Map<String, String> copy = new LinkedHashMap<>();
                copy.put("quality", quality);
                copy.put("playurl", url);
                copies.add(copy);
            });
            reply.put("video", Collections.singletonMap("copy", copies));
        }
        return json(reply);
    }

    /** GetPlayInfo: the play URL of a known video, for the play auth it was given. */
    private Reply vodPlayInfo(Map<String, String> p) {
        // Only Action, VideoId and AuthInfo are checked here, and no request signature, key id or
        // timestamp is verified, whereas the VOD API rejects unsigned calls. Every request to a
        // host ending in aliyuncs.com reaches this method, whatever its path or method.
        String id = p.get("VideoId"), missing = need(p, "Action", "VideoId", "AuthInfo");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("RequestId", hex(8));
        int code = missing != null || !"GetPlayInfo".equals(p.get("Action")) ? 400 : !files.containsKey("/vod/" + id + ".mp4") ? 404
                : !p.get("AuthInfo").equals(playAuths.get(id)) ? 403 : 200;
        if (code != 200) {
            reply.put("Code", code == 400 ? "MissingParameter" : code == 404 ? "InvalidVideo.NotFound" : "InvalidAuthInfo");
            reply.put("Message", code == 400 ? "Action GetPlayInfo, VideoId and AuthInfo required" : code == 404 ? "no such video: " + id : "play auth refused");
        } else {
            Map<String, String> info = new LinkedHashMap<>();
            info.put("PlayURL", "http://video.example/vod/" + id + ".mp4");
            info.put("Format", "mp4");
            reply.put("VideoBase", Collections.singletonMap("VideoId", id));
            reply.put("PlayInfoList", Collections.singletonMap("PlayInfo", Collections.singletonList(info)));
        }
        return new Reply(code, "application/json;charset=utf-8", GSON.toJson(reply));
    }

    // ---- helpers ----
    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        Reply(int code, String type, String body) { this(code, type, body.getBytes(StandardCharsets.UTF_8)); }
    }

    private static Reply json(Object o) { return new Reply(200, "application/json;charset=utf-8", GSON.toJson(o)); }

    private static Reply ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 200);
        reply.put("msg", "ok");
        if (data != null) reply.put("data", data);
        return json(reply);
    }

    private static Reply fail(String missing) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 400);
        reply.put("msg", missing + " required");
        return json(reply);
    }

    private static Reply ossError(int code, String error) {
        return new Reply(code, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + error
                + "</Code><Message>" + error + "</Message><RequestId>" + hex(12) + "</RequestId><HostId>stand-in</HostId></Error>");
    }

    private static String need(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) == null || p.get(k).isEmpty() || p.get(k).equals("null")) return k;
        return null;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(pair, "");
            }
        }
    }

    /** WeChat pay's MD5 sign: non-empty params but sign, sorted, joined as k=v&…, then "key=<merchant key>". */
    private String wxSign(Map<String, String> p) {
        StringBuilder s = new StringBuilder();
        new TreeMap<>(p).forEach((k, v) -> { if (!k.equals("sign") && v != null && !v.isEmpty()) s.append(k).append('=').append(v).append('&'); });
        return md5(s.append("key=").append(wxKey).toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }

    private String ossAuth(String toSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(ossSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return "OSS " + ossKeyId + ":" + Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", b));
            return s.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
