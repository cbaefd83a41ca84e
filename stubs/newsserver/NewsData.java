// Stand-in for the app's news backend (see NewsServer): the small data set it serves, in the JSON
// shapes of the app's models (NewsItem, ChannelItem, LiveEntry, AdsDataInfo, RecmdAppItem...).
package newsserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static newsserver.Json.obj;

final class NewsData {

    static final String SITE = "Stub News";
    static final long MINUTE = 60000L, HOUR = 60 * MINUTE;

    /** The channels of assets/channel.json: id|lang|name|abbr. */
    private static final String[] CHANNELS = {
            "1|en|Top Stories|top", "2|en|World|world", "3|en|Business|biz", "4|en|Sports|sport",
            "5|en|Entertainment|ent", "6|en|Technology|tech",
            "101|zh|\u5934\u6761|top", "102|zh|\u56fd\u9645|world", "103|zh|\u8d22\u7ecf|biz",
            "104|zh|\u4f53\u80b2|sport", "105|zh|\u5a31\u4e50|ent",
            "201|my|Berita Utama|top", "202|my|Dunia|world", "203|my|Sukan|sport", "204|my|Hiburan|ent",
            "301|in|Berita Utama|top", "302|in|Dunia|world", "303|in|Olahraga|sport", "304|in|Hiburan|ent",
            "401|mr|Top Stories|top", "402|mr|World|world", "403|mr|Sports|sport", "404|mr|Entertainment|ent",
            "501|th|\u0e02\u0e48\u0e32\u0e27\u0e40\u0e14\u0e48\u0e19|top",
            "502|th|\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28|world",
            "503|th|\u0e01\u0e35\u0e2c\u0e32|sport", "504|th|\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07|ent"};

    static final String[] LANGS = {"en", "zh", "my", "in", "mr", "th"};

    /** The stories every channel carries: kind|title|brief. */
    private static final String[] STORIES = {
            "text|City council approves a new riverside park|The park opens next spring with playgrounds and a cycle path.",
            "plain|Markets close higher after a quiet week|Shares rose slightly as traders waited for the bank's rate decision.",
            "large|Heavy rain expected over the weekend|Forecasters warn of flooding in low-lying areas on Saturday.",
            "gallery|In pictures: the lantern festival|Thousands of lanterns lit up the old town on Friday night.",
            "topic|Special report: the road to the elections|All our coverage of the campaign in one place.",
            "video|Watch: highlights of the cup final|Two late goals decided a tense final.",
            "web|A guide to the best street food in town|Ten stalls worth queuing for, on the publisher's site.",
            "advert|Sponsored: save on your next trip|Book before the end of the month and save on hotels.",
            "youtube|Interview with the national team coach|The coach talks about the new season.",
            "live|Live: the evening news bulletin|Join us for the evening bulletin.",
            "clip|New train line opens to the airport|Trains will run every ten minutes from the central station.",
            "gallery|In pictures: a week in sport|The best sports photos of the week."};

    private static final String[] VIDEOS = {"Morning headlines in two minutes", "How the new bridge was built",
            "Cooking: a quick noodle soup", "Top five goals of the month"};
    private static final String[] LIVES = {"Live: parliament question time", "Live: the city marathon",
            "Live: the league match of the week", "Live: election night special"};

    final String base;
    final long now = System.currentTimeMillis();
    final List<Map<String, Object>> channels = new ArrayList<>();
    /** News of each channel, newest first. */
    final Map<Long, List<Map<String, Object>>> news = new HashMap<>();
    /** The news of each topic, by topic id. */
    final Map<Long, List<Map<String, Object>>> topics = new HashMap<>();
    /** Videos (type 5) and lives (type 6) of the video and live tabs. */
    final List<Map<String, Object>> videos = new ArrayList<>(), lives = new ArrayList<>();
    /** One live of each language that starts shortly after it is first listed (see NewsServer.soonLiveMillis). */
    final List<Map<String, Object>> soonLives = new ArrayList<>();
    /** The articles with a video in their body (kind "clip"). */
    final Set<Long> clips = new HashSet<>();
    /** Every item by id. */
    final Map<Long, Map<String, Object>> items = new HashMap<>();

    NewsData(String base) {
        this.base = base;
        int order = 0;
        for (int c = 0; c < CHANNELS.length; c++) {
            String[] ch = CHANNELS[c].split("\\|");
            long id = Long.parseLong(ch[0]);
            order = c > 0 && CHANNELS[c - 1].split("\\|")[1].equals(ch[1]) ? order + 1 : 0;
            channels.add(obj("id", id, "lang", ch[1], "name", ch[2], "abbr", ch[3], "orderId", order));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int k = 0; k < STORIES.length; k++) {
                String[] s = STORIES[k].split("\\|");
                Map<String, Object> item = item(id * 100 + k + 1, s[0], ch[1], id, ch[2],
                        s[1] + " (" + ch[2] + ")", s[2], now - (k * 45 + c) * MINUTE);
                list.add(item);
                if (s[0].equals("topic")) {
                    List<Map<String, Object>> zt = new ArrayList<>();
                    for (int j = 1; j <= 3; j++) {
                        zt.add(item(1000000 + id * 1000 + j * 10, "text", ch[1], id, ch[2],
                                "Elections, part " + j + ": " + new String[]{"the candidates", "the debates", "the polls"}[j - 1],
                                "Part " + j + " of our special report.", now - (j * 3 + c) * HOUR));
                    }
                    topics.put(id * 100 + k + 1, zt);
                }
            }
            // older stories, so that a channel fills more than one page of the app's list (30 a page)
            for (int k = STORIES.length; k < 40; k++) {
                list.add(item(id * 100 + k + 1, "text", ch[1], id, ch[2], "From the archive, story " + (k + 1) + " (" + ch[2] + ")",
                        "An earlier story from our newsroom.", now - (k * 45 + c) * MINUTE));
            }
            news.put(id, list);
        }
        for (int l = 0; l < LANGS.length; l++) {
            for (int j = 0; j < 4; j++) {
                videos.add(item(900000 + l * 10 + j, "youtube", LANGS[l], -1, "Video", VIDEOS[j],
                        "A short video from our newsroom.", now - (2 * j + 1) * HOUR - l * MINUTE));
                // two lives over, two to come
                Map<String, Object> live = item(800000 + l * 10 + j, "live", LANGS[l], -1, "Live", LIVES[j],
                        "Follow it live with our reporters.", now - 12 * HOUR);
                live.put("happenTime", j < 2 ? now - (4 * j + 2) * HOUR : now + (6 * j - 9) * HOUR);
                lives.add(live);
            }
            // older lives, so that the recent lives fill more than one page of the Live tab
            for (int j = 5; j < 10; j++) {
                Map<String, Object> live = item(800000 + l * 10 + j, "live", LANGS[l], -1, "Live", "Live: the week in review, part " + (10 - j),
                        "Follow it live with our reporters.", now - 12 * HOUR);
                live.put("happenTime", now - (4 * j + 2) * HOUR);
                lives.add(live);
            }
            Map<String, Object> soon = item(800000 + l * 10 + 4, "live", LANGS[l], -1, "Live", "Live: the news flash",
                    "The latest headlines, live from the newsroom.", now - 12 * HOUR);
            soon.put("happenTime", 0L);
            soonLives.add(soon);
        }
    }

    String img(String name) {
        return base + "/img/" + name + ".png";
    }

    /** A NewsItem of the given kind. */
    private Map<String, Object> item(long id, String kind, String lang, long channelId, String cate, String title,
                                     String brief, long time) {
        String pic = kind.equals("plain") ? "" : img("n" + id);
        Map<String, Object> m = obj("id", id, "type", 1, "title", title, "brief", brief, "lang", lang,
                "channelId", channelId, "cateId", channelId, "cate", cate, "siteName", SITE, "site", 1,
                "publicTime", time, "spiderTime", time, "headImg", pic, "compressHeadImg", pic, "picOne", pic,
                "commentNum", 2, "totalComment", 2, "totalLike", (int) (id % 7), "totalFavourite", 0,
                "totalRead", (int) (id % 97) + 10, "url", base + "/web/" + id + ".html", "label", "");
        switch (kind) {
            case "large":
                m.put("showLargePic", true);
                break;
            case "gallery":
                m.put("type", 2);
                m.put("picTwo", img("n" + id + "-2"));
                m.put("picThr", img("n" + id + "-3"));
                break;
            case "topic":
                m.put("isZt", true);
                m.put("ztId", id);
                break;
            case "video":
                m.put("type", 3);
                m.put("videoUrl", base + "/web/video-" + id + ".html");
                m.put("videoDuration", "01:30");
                break;
            case "web":
                m.put("type", 4);
                break;
            case "clip":
                clips.add(id);
                break;
            case "advert":
                m.put("isAdvertorial", true);
                m.put("advertorialLink", true);
                m.put("advertorialShowType", 1);
                m.put("advertorialLinkUrl", base + "/web/ad-" + id + ".html");
                m.put("label", "ads");
                break;
            case "youtube":
                m.put("type", 5);
                m.put("videoUrl", "yt" + id);
                m.put("videoDuration", "03:15");
                break;
            case "live":
                m.put("type", 6);
                m.put("happenTime", now + 3 * HOUR);
                break;
            default:
        }
        items.put(id, m);
        return m;
    }

    /** The article page of a news item (NewsDetailBean.NewsDetailInfo). */
    Map<String, Object> detail(Map<String, Object> item) {
        Map<String, Object> d = new LinkedHashMap<>(item);
        long id = (Long) item.get("id");
        String text = item.get("brief") + " Our reporters followed the story through the day and spoke to the people"
                + " it concerns. More details will follow as they come in.";
        d.put("content", text);
        List<Object> imgs = new ArrayList<>();
        if ((Integer) item.get("type") == 2) {
            for (int i = 1; i <= 4; i++) {
                imgs.add(obj("id", i, "type", 0, "location", i, "imgUrl", img("n" + id + (i == 1 ? "" : "-" + i)),
                        "newsUrl", item.get("url"), "description", "Picture " + i + " of 4: " + item.get("title")));
            }
        } else {
            String pic = (String) item.get("headImg");
            String img = pic.isEmpty() ? "" : "<p><img src=\"" + pic + "\" onclick=\"img_loader(this.src, this)\"/></p>";
            if (!pic.isEmpty()) {
                imgs.add(obj("id", 1, "type", 0, "location", 1, "imgUrl", pic, "newsUrl", item.get("url"),
                        "description", item.get("title")));
            }
            if (clips.contains(id)) {
                // the page's script hands a tapped video to the app (android.videoClick)
                img += "<p><img src=\"" + img("n" + id + "-video") + "\" onclick=\"video_loader('" + base + "/video/n" + id
                        + ".mp4', this)\"/></p>";
            }
            d.put("richContent", "<div id=\"desc_wrapper\"><h2>" + item.get("title") + "</h2><p class=\"source\">"
                    + SITE + " | <span id=\"time_value\"></span></p>" + img + "<p>" + text + "</p></div>");
        }
        d.put("imgList", imgs);
        List<Object> recom = new ArrayList<>();
        List<Map<String, Object>> same = news.get(item.get("channelId"));
        for (int i = 0; same != null && i < same.size() && recom.size() < 3; i++) {
            if (same.get(i) != item && (Integer) same.get(i).get("type") == 1) {
                recom.add(same.get(i));
            }
        }
        d.put("recomNews", recom);
        d.put("hotComment", new ArrayList<>());
        d.put("shareUrl", item.get("url"));
        d.put("thirdPartyAds", 0);
        return d;
    }

    /** A video or live as the media API sends it (LiveEntry, a YoutubeEntry with liveDate and mediaURLs). */
    Map<String, Object> entry(Map<String, Object> item) {
        Object happen = item.get("happenTime");
        List<Object> media = new ArrayList<>();
        media.add(item.get("headImg"));
        return obj("id", item.get("id"), "title", item.get("title"), "content", item.get("brief"),
                "publisher", SITE, "thumbnailURL", item.get("headImg"), "language", item.get("lang"),
                "youTubeId", "yt" + item.get("id"), "url", item.get("url"), "duration", item.get("videoDuration"),
                "createdDate", item.get("publicTime"), "publishedDate", item.get("publicTime"), "status", 1,
                "type", happen == null ? "video" : "live", "player", "youtube", "channel", SITE,
                "lastVerifiedDate", now, "totalComment", item.get("totalComment"),
                "totalFavourite", item.get("totalFavourite"), "totalLike", item.get("totalLike"),
                "totalRead", item.get("totalRead"), "liveDate", happen == null ? 0L : happen, "mediaURLs", media);
    }

    /** The backend's own ads for a language (AdsDataInfo). */
    List<Object> ads(String lang) {
        List<Object> list = new ArrayList<>();
        for (int j = 1; j <= 2; j++) {
            String name = "ad-" + lang + "-" + j;
            list.add(obj("adsId", j, "adsTitle", "Stub ad " + j + ": visit our partner", "adsTag", "AD",
                    "adsImgUrl", img(name), "adsImgLargeUrl", img(name + "-large"), "adsImgSmallUrl", img(name + "-small"),
                    "linkUrl", base + "/web/" + name + ".html", "weight", j, "isActive", 1, "modifiedTime", now,
                    "lang", lang, "advertiserId", "stub-advertiser-" + j));
        }
        return list;
    }

    /** The recommended apps (RecmdAppItem). */
    List<Map<String, Object>> apps() {
        List<Map<String, Object>> list = new ArrayList<>();
        String[] names = {"Stub Weather", "Stub Radio", "Stub Dictionary"};
        for (int i = 0; i < names.length; i++) {
            String n = "app" + (i + 1);
            list.add(obj("id", (long) i + 1, "name", names[i], "logo", img(n), "shortSubject", names[i] + " for every day",
                    "summary", "A small free app.", "desc", "A small free app from the makers of this news app.",
                    "size", (3 + i) + ".2 MB", "version", "1." + i, "apkUrl", base + "/web/" + n + ".html",
                    "appPic1", img(n + "-1"), "appPic2", img(n + "-2"), "appPic3", img(n + "-3"), "appPic4", img(n + "-4")));
        }
        return list;
    }
}
