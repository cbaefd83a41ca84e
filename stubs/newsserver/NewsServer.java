// Stand-in for the app's news backend (the news_url server, the user and push hosts and the ad
// batch host), which cannot be had: a small HTTP server on 127.0.0.1 that answers every path the
// app calls from a small built-in data set and keeps what the app posts while it runs.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static newsserver.Json.obj;

/**
 * Requests are read as a JSON body (Volley) or as a form body whose parameters carry the fields
 * (HttpProviderWrapper); absolute-URI request lines (the proxied hosts) are answered by their path.
 * Answers use status 1 for success. Images (/img/NAME.png), videos (/video/NAME.mp4) and web pages (/web/NAME.html)
 * are made here.
 */
public class NewsServer implements HttpHandler {

    private static final int PAGE = 20;
    /** Recent lives a page when the app leaves the size to the server (pageSize 0). */
    private static final int LIVE_PAGE = 4;
    private static NewsServer sInstance;

    /**
     * Set by a test or a start (news.newVersionUrl): the link of a newer version to announce at /basic/version-upgrade
     * (null: none newer).
     */
    public static volatile String newVersionUrl;
    /**
     * Set by a test or a start (news.gifAds, news.appAds, news.thirdPartyAds, news.adChannel): the ad switches of /ads/gif,
     * /ads/app and the thirdPartyAds flags (off), the agent of /ads/channel.
     */
    public static volatile int gifAds, appAds, thirdPartyAds, adChannel = 1;
    /** What the app sent to the push-status and ad-batch hosts, oldest first, each with its "path". */
    public static final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** Set by a test: the paths answered with a server error (500), as when the backend is down. */
    public static final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Set by a test or a start (news.soonLiveMillis): when positive, the lives include the news flash of each language,
     * starting this many ms after it is first listed.
     */
    public static volatile long soonLiveMillis;

    private final NewsData data;
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Set<Long> seeded = new HashSet<>();
    private final Map<Long, Set<String>> commentLikers = new HashMap<>();
    /** Favourites and read history of each user, by news id. */
    private final Map<Long, Map<Long, Map<String, Object>>> favourites = new HashMap<>(), history = new HashMap<>();
    private long nextCommentId = 5000;

    private NewsServer(String base) {
        data = new NewsData(base);
    }

    /** Starts the server on 127.0.0.1:port once per JVM, on daemon threads. */
    public static synchronized void start(int port) {
        if (sInstance != null) {
            return;
        }
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            sInstance = new NewsServer("http://127.0.0.1:" + server.getAddress().getPort());
            // a start sets the switches as system properties news.<field>; a test sets the fields after this
            newVersionUrl = System.getProperty("news.newVersionUrl", newVersionUrl);
            gifAds = Integer.getInteger("news.gifAds", gifAds);
            appAds = Integer.getInteger("news.appAds", appAds);
            thirdPartyAds = Integer.getInteger("news.thirdPartyAds", thirdPartyAds);
            adChannel = Integer.getInteger("news.adChannel", adChannel);
            soonLiveMillis = Long.getLong("news.soonLiveMillis", soonLiveMillis);
            server.createContext("/", sInstance);
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "NewsServer");
                    t.setDaemon(true);
                    return t;
                }
            }));
            // the dispatcher thread takes its daemon state from the thread that starts it
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("news server on port " + port, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        start(port);
        System.out.println("news server on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Map<String, Object> req = params(ex.getRequestURI().getRawQuery(), new String(read(ex.getRequestBody()), "UTF-8"));
            if (path.startsWith("/img/")) {
                type = "image/png";
                out = png(path);
            } else if (path.startsWith("/video/")) {
                type = "video/mp4";
                out = mp4();
            } else if (path.startsWith("/web/")) {
                type = "text/html; charset=utf-8";
                out = page(path).getBytes("UTF-8");
            } else if (failing.contains(path)) {
                code = 500;
                out = Json.write(obj("status", 0, "statusMassage", "server error")).getBytes("UTF-8");
            } else {
                Object answer;
                synchronized (this) {
                    answer = answer(path, req);
                }
                if (answer == null) {
                    code = 404;
                    answer = obj("status", 0, "statusMassage", "no such path: " + path);
                }
                out = Json.write(answer).getBytes("UTF-8");
            }
        } catch (RuntimeException e) {
            code = 500;
            out = Json.write(obj("status", 0, "statusMassage", String.valueOf(e))).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    @SuppressWarnings("unchecked")
    private Object answer(String path, Map<String, Object> req) {
        if (path.startsWith("/user/stats/")) {
            return stats(Long.parseLong(path.split("/")[3]));
        }
        switch (path) {
            case "/ads/gif":
                return obj("gifAds", gifAds);
            case "/ads/channel":
                return obj("channel", adChannel);
            case "/ads/app":
                return obj("appAds", appAds);
            case "/ads/list":
                List<Object> ads = data.ads(str(req, "lang"));
                return obj("status", 1, "adsQuantity", ads.size(), "userId", "", "adsDataArray", ads);
            case "/recom/firstpic":
                return obj("status", 1, "thirdPartyAds", thirdPartyAds,
                        "newsRecom", obj("url", data.img("welcome"), "link", data.base + "/web/welcome.html"));
            case "/basic/version-upgrade":
                // never newer than the version that asks unless a test or a start announces one
                long version = req.containsKey("app_version_") ? num(req, "app_version_") : 1;
                if (newVersionUrl != null) {
                    String info = "Version " + (version + 1) + " is available.";
                    return ok("data", obj("versionCode", version + 1, "version", "1." + (version + 1), "url", newVersionUrl,
                            "info_en", info, "info_zh", info, "info_id", info, "info_ms", info));
                }
                return ok("data", obj("versionCode", version, "version", "1.0", "url", data.base + "/web/update.html",
                        "info_en", "You have the latest version.", "info_zh", "You have the latest version.",
                        "info_id", "You have the latest version.", "info_ms", "You have the latest version."));
            case "/channel/list":
                return ok("data", data.channels);
            case "/user/preference":
                List<Object> prefs = new ArrayList<>();
                for (int tag = 1; tag <= 3; tag++) {
                    prefs.add(obj("tag", tag, "percentage", 60 - 20 * tag + 20, "startTimestamp", data.now - 7 * 24 * NewsData.HOUR,
                            "endTimestamp", data.now));
                }
                return ok("userId", num(req, "userId"), "deviceId", str(req, "deviceId"), "userPreferences", prefs);
            case "/news/newslist-v3":
                return newsList(req);
            case "/news/detail":
                return detail(req);
            case "/zt/get":
                return topic(num(req, "ztId"));
            case "/news/like":
                Map<String, Object> liked = data.items.get(num(req, "newsId"));
                if (liked == null) {
                    return fail("no such news");
                }
                liked.put("totalLike", Math.max(0, (Integer) liked.get("totalLike") + (num(req, "flag") > 0 ? 1 : -1)));
                return ok();
            case "/news/comment/list-new":
            case "/news/comment/list-live":
                return comments(req, path.endsWith("live"));
            case "/news/comment/thread":
                return threads(num(req, "topComId"), num(req, "startTime"));
            case "/news/comment/save":
            case "/news/comment/save-live":
                return saveComment(req);
            case "/news/comment/like":
            case "/news/comment/unlike":
                return likeComment(req, path.endsWith("/like"));
            case "/news/comment/list-by-userid":
                return myComments(num(req, "userId"), num(req, "startTime"), num(req, "isNew") > 0);
            case "/news/favorite":
                collect(num(req, "userId"), req, num(req, "flag"));
                return ok();
            case "/news/favorite/patch":
                for (Object o : (List<?>) req.get("datas")) {
                    collect(num(req, "userId"), (Map<String, Object>) o, num(req, "flag"));
                }
                return ok();
            case "/news/favorite/list":
            case "/news/history/list":
                return collection(path.contains("favorite") ? favourites : history, num(req, "userId"),
                        num(req, "startTime"), num(req, "isNew") > 0);
            case "/media/list-upcoming-live":
            case "/media/list-recent-live":
                return lives(str(req, "language"), num(req, "liveDate"), bool(req, "isNew"), (int) num(req, "pageSize"),
                        path.contains("upcoming"));
            case "/media/list":
                return videos(str(req, "language"), num(req, "createdDate"), bool(req, "isNew"));
            case "/media/find":
                Map<String, Object> media = data.items.get(num(req, "id"));
                return media == null ? fail("no such media") : ok("data", data.entry(media));
            case "/media/view":
                Map<String, Object> viewed = data.items.get(num(req, "id"));
                if (viewed != null) {
                    viewed.put("totalRead", (Integer) viewed.get("totalRead") + 1);
                }
                return ok();
            case "/app/getOwnAppUrl":
                return ok("data", data.base + "/web/app.html");
            case "/app/list":
                return ok("data", num(req, "page") <= 1 ? data.apps() : new ArrayList<>(), "hasMore", false);
            case "/app/get":
                for (Map<String, Object> app : data.apps()) {
                    if (app.get("id").equals(num(req, "id"))) {
                        return ok("data", app);
                    }
                }
                return fail("no such app");
            case "/user/login":
                return login(req);
            case "/google/fcm/status":
            case "/news-network/activity-batch":
                req.put("path", path);
                reports.add(req);
                return ok();
            case "/statistic/imei":
                return ok();
            default:
                return null;
        }
    }

    // ---- news

    private Object newsList(Map<String, Object> req) {
        List<Map<String, Object>> all = data.news.get(num(req, "channelId"));
        long start = num(req, "startTime");
        int count = num(req, "count") > 0 ? (int) num(req, "count") : PAGE;
        List<Object> page = new ArrayList<>();
        long last = start;
        for (int i = 0; all != null && i < all.size() && page.size() < count; i++) {
            long time = (Long) all.get(i).get("publicTime");
            if (start <= 0 || time < start) {
                page.add(all.get(i));
                last = time;
            }
        }
        return ok("list", page, "tjList", new ArrayList<>(), "gifAds", 0, "quitAds", 0, "thirdPartyAds", thirdPartyAds,
                "lastTime", last, "userPreferences", req.get("userPreferences"));
    }

    private Object detail(Map<String, Object> req) {
        Map<String, Object> item = data.items.get(num(req, "id"));
        if (item == null) {
            return fail("no such news");
        }
        long userId = num(req, "userId");
        if (userId > 0) {
            record(history, userId, item, 2);
        }
        return ok("userId", str(req, "userId"), "thirdPartyAds", thirdPartyAds, "page", data.detail(item));
    }

    private Object topic(long ztId) {
        List<Map<String, Object>> list = data.topics.get(ztId);
        if (list == null) {
            return fail("no such topic");
        }
        Map<String, Object> zt = data.items.get(ztId);
        return ok("data", obj("id", ztId, "subject", zt.get("title"), "desc", zt.get("brief"), "imgUrl", zt.get("headImg"),
                "newsList", list));
    }

    private Object lives(String lang, long time, boolean isNew, int size, boolean upcoming) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        List<Map<String, Object>> all = new ArrayList<>(data.lives);
        if (soonLiveMillis > 0) {
            for (Map<String, Object> soon : data.soonLives) {
                if ((Long) soon.get("happenTime") <= now) {
                    soon.put("happenTime", now + soonLiveMillis);
                }
                all.add(soon);
            }
        }
        for (Map<String, Object> live : all) {
            long at = (Long) live.get("happenTime");
            if (live.get("lang").equals(lang) && (at > now) == upcoming
                    && (time <= 0 || (isNew ? at > time : at < time))) {
                list.add(live);
            }
        }
        sort(list, "happenTime", !upcoming);
        List<Object> page = new ArrayList<>();
        // the Live tab asks for recent lives with pageSize 0: a page of the server's own size
        if (size <= 0 && !upcoming) {
            size = LIVE_PAGE;
        }
        for (int i = 0; i < list.size() && (size <= 0 || i < size); i++) {
            page.add(data.entry(list.get(i)));
        }
        return ok("data", page, "total", list.size());
    }

    private Object videos(String lang, long time, boolean isNew) {
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> video : data.videos) {
            long at = (Long) video.get("publicTime");
            if (video.get("lang").equals(lang) && (time <= 0 || (isNew ? at > time : at < time)) && page.size() < PAGE) {
                page.add(data.entry(video));
            }
        }
        return ok("data", page);
    }

    // ---- comments

    private static final class Comment {
        long id, userId, newsId, replyComId, topComId, createdTime, likeNum;
        int newsType;
        String userNick, userImg, content, newsTitle;

        /** A NewsCommentItem. */
        Map<String, Object> json() {
            return obj("id", id, "userId", userId, "userNick", userNick, "userImg", userImg, "createdTime", createdTime,
                    "modifiedTime", createdTime, "likeNum", likeNum, "unlikeNum", 0, "replyId", newsId,
                    "replyComId", replyComId, "content", content, "newsTitle", newsTitle, "newsType", newsType);
        }
    }

    private Comment comment(long userId, String nick, Map<String, Object> news, long replyTo, long top, String content, long time) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.userId = userId;
        c.userNick = nick;
        c.userImg = data.img("avatar-" + userId);
        c.newsId = (Long) news.get("id");
        c.newsTitle = (String) news.get("title");
        c.newsType = (Integer) news.get("type");
        c.replyComId = replyTo;
        c.topComId = top;
        c.content = content;
        c.createdTime = time;
        comments.add(c);
        return c;
    }

    /** Every news item starts with two comments and a reply (its commentNum of 2 counts the top-level ones). */
    private void seed(long newsId) {
        Map<String, Object> news = data.items.get(newsId);
        if (news != null && seeded.add(newsId)) {
            Comment first = comment(1, "Aisha", news, 0, 0, "Thanks for the update, very useful.", data.now - 30 * NewsData.MINUTE);
            first.likeNum = 3;
            comment(2, "Ben", news, 0, 0, "I was there, it was just like this.", data.now - 20 * NewsData.MINUTE);
            comment(2, "Ben", news, first.id, first.id, "Agreed!", data.now - 10 * NewsData.MINUTE);
        }
    }

    private Map<String, Object> withThreads(Comment top) {
        Map<String, Object> m = top.json();
        List<Object> threads = new ArrayList<>();
        for (Comment c : sorted(top.newsId, top.id, false)) {
            if (threads.size() < 3) {
                threads.add(c.json());
            }
        }
        m.put("threads", threads);
        return m;
    }

    /** Comments of a news item with the given top comment (0: the top-level ones), newest or oldest first. */
    private List<Comment> sorted(long newsId, long topComId, final boolean newestFirst) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if ((newsId == 0 || c.newsId == newsId) && c.topComId == topComId) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return newestFirst ? Long.compare(b.createdTime, a.createdTime) : Long.compare(a.createdTime, b.createdTime);
            }
        });
        return list;
    }

    /** First page (startTime 0 or 1) with hot comments, else the comments newer (isNew) or older than startTime. */
    private Object comments(Map<String, Object> req, boolean live) {
        long newsId = num(req, "newsId"), start = num(req, "startTime");
        boolean isNew = num(req, "isNew") > 0, first = start <= 1;
        seed(newsId);
        List<Comment> top = sorted(newsId, 0, true);
        List<Object> page = new ArrayList<>(), hot = new ArrayList<>();
        long oldest = first ? Long.MAX_VALUE : start;
        for (Comment c : top) {
            if ((first || (isNew ? c.createdTime > start : c.createdTime < start)) && page.size() < PAGE) {
                page.add(withThreads(c));
                oldest = Math.min(oldest, c.createdTime);
            }
            if (first && c.likeNum >= 3 && hot.size() < 3) {
                hot.add(withThreads(c));
            }
        }
        boolean hasNext = false;
        for (Comment c : top) {
            hasNext |= c.createdTime < oldest;
        }
        return ok("hotData", hot, "data", page, "hasNext", hasNext, "intervalSecond", live ? 15 : 60);
    }

    private Object threads(long topComId, long start) {
        List<Object> page = new ArrayList<>();
        int left = 0;
        for (Comment c : sorted(0, topComId, false)) {
            if (c.createdTime > start) {
                if (page.size() < PAGE) {
                    page.add(c.json());
                } else {
                    left++;
                }
            }
        }
        return ok("data", page, "hasNext", left > 0);
    }

    private Object saveComment(Map<String, Object> req) {
        Map<String, Object> news = data.items.get(num(req, "reply_id"));
        if (news == null || str(req, "content").trim().isEmpty()) {
            return fail("no such news or empty comment");
        }
        seed((Long) news.get("id"));
        long replyTo = num(req, "reply_com_id");
        long top = num(req, "top_com_id") != 0 ? num(req, "top_com_id") : replyTo;
        Comment c = comment(num(req, "user_id"), str(req, "user_nick"), news, replyTo, top, str(req, "content"),
                System.currentTimeMillis());
        if (!str(req, "user_img").isEmpty()) {
            c.userImg = str(req, "user_img");
        }
        if (top == 0) {
            news.put("commentNum", (Integer) news.get("commentNum") + 1);
            news.put("totalComment", (Integer) news.get("totalComment") + 1);
        }
        return ok("commentId", c.id);
    }

    private Object likeComment(Map<String, Object> req, boolean like) {
        long id = req.containsKey("comm_id") ? num(req, "comm_id") : num(req, "com_id");
        for (Comment c : comments) {
            if (c.id == id) {
                Set<String> likers = commentLikers.get(id);
                if (likers == null) {
                    commentLikers.put(id, likers = new HashSet<>());
                }
                String who = num(req, "user_id") > 0 ? str(req, "user_id") : str(req, "imeisi");
                if (like ? likers.add(who) : likers.remove(who)) {
                    c.likeNum += like ? 1 : -1;
                }
                return ok();
            }
        }
        return fail("no such comment");
    }

    private Object myComments(long userId, long start, boolean isNew) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Comment c : comments) {
            if (c.userId == userId) {
                mine.add(c.json());
            }
        }
        Map<String, Object> answer = page(mine, "createdTime", start, isNew);
        answer.put("count", mine.size());
        return answer;
    }

    // ---- favourites and history

    private void record(Map<Long, Map<Long, Map<String, Object>>> store, long userId, Map<String, Object> news, int kind) {
        Map<Long, Map<String, Object>> mine = store.get(userId);
        if (mine == null) {
            store.put(userId, mine = new LinkedHashMap<>());
        }
        long newsId = num(news, news.containsKey("newsId") ? "newsId" : "id");
        mine.remove(newsId);
        mine.put(newsId, obj("newsId", newsId, "type", num(news, "type"), "title", str(news, "title"),
                "id", userId + "-" + newsId, "createTime", System.currentTimeMillis(), "userId", userId,
                "collectionType", kind));
    }

    private void collect(long userId, Map<String, Object> req, long flag) {
        long newsId = num(req, "newsId");
        Map<Long, Map<String, Object>> mine = favourites.get(userId);
        boolean had = mine != null && mine.containsKey(newsId);
        if (flag > 0) {
            record(favourites, userId, req, 1);
        } else if (had) {
            mine.remove(newsId);
        }
        Map<String, Object> news = data.items.get(newsId);
        if (news != null && had != (flag > 0)) {
            news.put("totalFavourite", (Integer) news.get("totalFavourite") + (flag > 0 ? 1 : -1));
        }
    }

    private Object collection(Map<Long, Map<Long, Map<String, Object>>> store, long userId, long start, boolean isNew) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (store.get(userId) != null) {
            list.addAll(store.get(userId).values());
        }
        return page(list, "createTime", start, isNew);
    }

    /** Newest first by the time under key; the records newer (isNew) or older than startTime, or the first page for none. */
    private static Map<String, Object> page(List<Map<String, Object>> list, String key, long start, boolean isNew) {
        sort(list, key, true);
        List<Object> page = new ArrayList<>();
        long last = start;
        int left = 0;
        for (Map<String, Object> m : list) {
            long at = (Long) m.get(key);
            if (start <= 0 || (isNew ? at > start : at < start)) {
                if (page.size() < PAGE) {
                    page.add(m);
                    last = at;
                } else {
                    left++;
                }
            }
        }
        return ok("data", page, "hasNext", left > 0, "lastTime", last);
    }

    // ---- users

    private Object login(Map<String, Object> req) {
        String key = str(req, "socialProvider") + "/" + str(req, "socialUserId");
        Map<String, Object> user = users.get(key);
        if (user == null) {
            long id = 1001 + users.size();
            user = obj("id", id, "nickname", str(req, "nickname"), "profilePic", data.img("avatar-" + id),
                    "socialProvider", str(req, "socialProvider"), "socialUserId", str(req, "socialUserId"),
                    "email", str(req, "email"), "createTime", System.currentTimeMillis());
            users.put(key, user);
        }
        return ok("datas", obj("id", user.get("id"), "nickname", user.get("nickname"), "profilePic", user.get("profilePic"),
                "socialProvider", user.get("socialProvider")));
    }

    private Object stats(long userId) {
        Map<String, Object> user = obj("socialProvider", "", "socialUserId", "", "createTime", data.now);
        for (Map<String, Object> u : users.values()) {
            if (u.get("id").equals(userId)) {
                user = u;
            }
        }
        int comments = 0;
        for (Comment c : this.comments) {
            comments += c.userId == userId ? 1 : 0;
        }
        return ok("datas", obj("id", String.valueOf(userId), "socialProvider", user.get("socialProvider"),
                "socialUserId", user.get("socialUserId"), "userId", userId,
                "favoriteCount", favourites.get(userId) == null ? 0 : favourites.get(userId).size(),
                "commentCount", comments, "readCount", history.get(userId) == null ? 0 : history.get(userId).size(),
                "createTime", user.get("createTime"), "updateTime", System.currentTimeMillis()));
    }

    // ---- helpers

    private static Map<String, Object> ok(Object... more) {
        Map<String, Object> m = obj("status", 1, "statusMassage", "ok");
        m.putAll(obj(more));
        return m;
    }

    private static Map<String, Object> fail(String message) {
        return obj("status", 0, "statusMassage", message);
    }

    private static void sort(List<Map<String, Object>> list, final String key, final boolean newestFirst) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare((Long) a.get(key), (Long) b.get(key));
                return newestFirst ? -c : c;
            }
        });
    }

    /** The query parameters and the body: a JSON object or array, or form parameters (JSON-looking values parsed). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(String query, String body) throws UnsupportedEncodingException {
        Map<String, Object> m = new HashMap<>();
        form(query, m);
        body = body.trim();
        if (body.startsWith("{")) {
            m.putAll((Map<String, Object>) Json.parse(body));
        } else if (body.startsWith("[")) {
            // the ad-activity batch
            m.put("body", Json.parse(body));
        } else {
            form(body, m);
        }
        return m;
    }

    private static void form(String s, Map<String, Object> m) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            Object value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (((String) value).startsWith("{") || ((String) value).startsWith("[")) {
                try {
                    value = Json.parse((String) value);
                } catch (IllegalArgumentException e) {
                    // kept as text
                }
            }
            m.put(key, value);
        }
    }

    private static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        try {
            return v == null ? 0 : (long) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return "true".equals(v) ? 1 : 0;
        }
    }

    private static boolean bool(Map<String, Object> m, String key) {
        return num(m, key) > 0;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 320x180 PNG of one colour picked from the name. */
    private static byte[] png(String name) throws IOException {
        int w = 320, h = 180, hash = name.hashCode();
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + 3 * w);
            // each row: filter byte 0, then r g b per pixel
            raw[i] = x == 0 ? 0 : (byte) (64 + ((hash >> (8 * ((x - 1) % 3))) & 0x7f));
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(zipped);
        z.write(raw);
        z.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    /** The clip's length in ms, as its movie header says: time to go fullscreen from the launcher, short enough for a test. */
    private static final int CLIP_MILLIS = 30000;

    /**
     * An MP4 file with its type box and a movie box holding only its header (mvhd, version 0, timescale 1000,
     * duration CLIP_MILLIS): a clip without tracks, as nothing here decodes video, but with its length.
     */
    private static byte[] mp4() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(24);
        out.write("ftypisom".getBytes("US-ASCII"));
        out.writeInt(512);
        out.write("isommp41".getBytes("US-ASCII"));
        out.writeInt(8 + 108);
        out.write("moov".getBytes("US-ASCII"));
        out.writeInt(108);
        out.write("mvhd".getBytes("US-ASCII"));
        out.writeInt(0); // version 0, no flags
        out.writeInt(0); // creation time
        out.writeInt(0); // modification time
        out.writeInt(1000); // timescale: units per second
        out.writeInt(CLIP_MILLIS); // duration in those units
        out.writeInt(0x00010000); // rate 1.0
        out.writeShort(0x0100); // volume 1.0
        out.write(new byte[10]); // reserved
        for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            out.writeInt(m); // unity matrix
        }
        out.write(new byte[24]); // pre-defined
        out.writeInt(1); // next track id
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    /** A plain page for the web links (news pages, web videos, ad and welcome links). */
    private String page(String path) {
        String name = path.substring(5).replace(".html", "");
        Map<String, Object> item = null;
        try {
            item = data.items.get(Long.parseLong(name.replaceAll("^[a-z]+-", "")));
        } catch (NumberFormatException e) {
            // not a news page
        }
        String title = item == null ? "Stub News: " + name : (String) item.get("title");
        String body = item == null ? "This page stands in for a web link of the news app."
                : "<img src=\"" + item.get("headImg") + "\" width=\"100%\"/><p>" + item.get("brief") + "</p>";
        return "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
