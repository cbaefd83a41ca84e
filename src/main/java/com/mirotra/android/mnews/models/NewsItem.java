/*
 * Defines the news record shared by lists, detail screens and storage. Its fields map through
 * @Column to columns of the news_item table, and newsId is filled from the JSON key id. Beyond
 * plain accessors, several getters derive values (getType, getBrief, getCompressHeadImg and
 * getSourceText), and the flip methods toggle user state such as collection and like. updateInfo
 * copies content fields from another item, while copyStatusFrom copies the Model id and the
 * collect, like and reminder flags. equals and hashCode use only the server news id.
 */
package com.mirotra.android.mnews.models;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.mirotra.android.core.db.orm.Model;
import com.mirotra.android.core.db.orm.annotation.Column;
import com.mirotra.android.core.db.orm.annotation.Table;
import com.mirotra.android.mnews.manage.NewsUtils;
import com.mirotra.android.mnews.v22.me.collection.CollectionNewsItem;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;
import com.mirotra.android.utils.StringUtils;
import com.tools.obfuscate.IObfuscateKeepAll;

import java.io.Serializable;
import java.util.Calendar;

@Table("news_item")
public class NewsItem extends Model implements IObfuscateKeepAll, Serializable, INewsItem {
    @SerializedName("id")
    @Column(notNull = true, unique = true, value = "news_id")
    private long newsId; //服务器新闻id，用于和数据库里面的id区分
    @Column("brief")
    private String brief; //简述
    @Column("title")
    private String title; //标题
    @Column("cate")
    private String cate;  //栏目名

    @Column("cateId")
    private long cateId; //栏目id
    @Column("channelId")
    private int channelId; //频道id
    @Column("commentNum")
    private int commentNum;  //评论数
    @Column("content")
    private String content; //新闻内容
    @Column("isZt")
    private boolean isZt;
    @Column("ztId")
    private int ztId;
    @Column("showLargePic")
    private boolean showLargePic;
    @Column("lang")
    private String lang; //语言
    /**
     * 服务器端的新闻图片
     */
    @Column("headImg")
    private String headImg; //封面图片
    @Column("picOne")
    private String picOne; //首页图片

    @Column("picTwo")
    private String picTwo; //首页图片
    @Column("picThr")
    private String picThr; //首页图片
    @Column("publicTime")
    private long publicTime; //发布时间
    @Column("spiderTime")
    private long spiderTime; //采集时间
    @Column("site")
    private int site; //新闻来源
    @Column("source")
    private long source; //消息源
    @Column("type")
    private int type; //文章类型
    @Column("siteName")
    private String siteName; //网站名称
    @Column("isCollect")
    private boolean isCollect;
    @Column("videoUrl")
    private String videoUrl;
    @Column("label")
    private String label;

    @Column("videoDuration")
    private String videoDuration;  // 视频时长

    @Column("hasRead")
    private boolean hasRead = false;

    @Column("readTime")
    private long readTime;


    @Column("isTj")
    private boolean isTj = false;
    private String channelName = "";

    @Column("url")
    private String url;  // 可以用以打开网页

    @Column("tjPic")
    private String tjPic;

    @Column("hasReminder")
    private boolean hasReminder = false;

    @Column("collectTime")
    private long collectTime;  // 仅用于 收藏的新闻

    @Column("isLiked")
    private boolean isLiked; // 新闻是否被Liked

    @Column("totalComment")
    private int totalComment;

    @Column("totalFavourite")
    private int totalFavourite;

    @Column("totalLike")
    private int totalLike;

    @Column("totalRead")
    private int totalRead; //观看人数

    @Column("needCollecting")
    private boolean needCollecting = false;

    @Column("advertorialLinkUrl")
    public String advertorialLinkUrl; // 用于存储软文广告url

    @Column("advertorialShowType")
    public int advertorialShowType; // 用于存储软文广告展示方式

    @Column("isAdvertorial")
    public boolean isAdvertorial; // 用于确认是否是软文广告

    @Column("advertorialLink")
    public boolean advertorialLink; // 用于确认是否显示原文链接

    @Column("advertorialUpdate")
    public boolean advertorialUpdate; // 用于确认是否需要更新显示广告数据

    @Column("subChannel")
    public String subChannel; // 用于设置栏目信息

    /**
     * A non-empty richContent makes getType report 51 whatever value type holds.
     */
    @Column("richContent")
    public String richContent;

    @Column("subType")
    public int subType = 0; // 新闻子类型

    /**
     * Optional; getCompressHeadImg falls back to headImg when this is null or empty.
     */
    @Column("compressHeadImg")
    private String compressHeadImg;

    public boolean isFromTjList = false;
    private boolean isDataPool = false;

    /**
     * Most string fields start empty rather than null, and numbers and flags start at 0 or false.
     * url, tjPic, compressHeadImg, richContent and the advertorial strings are not touched here
     * and stay null.
     */
    public NewsItem() {
        newsId = 0;
        brief = "";
        title = "";
        cate = "";
        cateId = 0;
        channelId = 0;
        commentNum = 0;
        content = "";
        isZt = false;
        ztId = 0;
        showLargePic = false;
        lang = "";
        headImg = "";

        picOne = "";
        picTwo = "";
        picThr = "";
        publicTime = 0;
        spiderTime = 0;
        site = 0;
        source = 0;
        type = 0;
        siteName = "";
        isTj = false;
        isCollect = false;
        videoUrl = "";
        this.label = "";
        this.videoDuration = "";

    }

    /**
     * Only newsId is set here. title, brief, content and the other strings stay null, because only
     * channelName has an initializer, so items built this way (as in from(NewsCommentItem)) have
     * null text fields.
     */
    public NewsItem(long newsId) {
        this.newsId = newsId;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    @Override
    public String toString() {
        return "NewsItem: " + this.getNewsId() + ", " + this.getTitle() + ", " + this.getType();
    }

    public int getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public int getTotalFavourite() {
        return totalFavourite;
    }

    public void setTotalFavourite(int totalFavourite) {
        this.totalFavourite = totalFavourite;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public int getTotalRead() {
        return totalRead;
    }

    public void setTotalRead(int totalRead) {
        this.totalRead = totalRead;
    }

    public boolean hasReminder() {
        return hasReminder;
    }

    public void setReminder(boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    public boolean needCollecting() {
        return needCollecting;
    }

    public void setNeedCollecting(boolean needCollecting) {
        this.needCollecting = needCollecting;
    }

    public boolean hasRead() {
        return hasRead;
    }

    /**
     * Sets the read timestamp and the read flag together; no method in this class clears hasRead.
     */
    public void read(long readTime) {
        this.readTime = readTime;
        this.hasRead = true;
    }

    public void setCollectTime(long time) {
        this.collectTime = time;
    }

    public long getCollectTime() {
        return this.collectTime;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean flipCollection() {
        // Turning collection on stamps collectTime with the current wall-clock milliseconds.
        // Turning it off keeps the earlier collectTime.
        this.isCollect = !isCollect;
        if (isCollect) {
            collectTime = System.currentTimeMillis();
        }
        Log.d("NewsItemTest", "flipCollection: " + getId() + ", " + this.isCollect);
        return isCollect;
    }

    /**
     * Toggles the reminder flag and returns its new value; unlike flipCollection, no timestamp is
     * recorded.
     */
    public boolean flipReminder() {
        this.hasReminder = !hasReminder;
        return hasReminder;
    }


    @Override
    public int hashCode() {
        // Casts the long news id to int to match equals, which compares only the news id; ids
        // above the int range wrap, so 4294967297 hashes to 1.
        return (int) getNewsId();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof accepts subclasses, so a VideoNewsItem or NewsDetailInfo equals a plain
        // NewsItem with the same news id, whatever their other fields hold.
        return obj instanceof NewsItem &&
                ((NewsItem) obj).getNewsId() == getNewsId();
    }

    @Override
    public NewsItem clone() {
        NewsItem newsItem = null;
        // If super.clone throws CloneNotSupportedException, the trace is printed and null is
        // returned, so callers get either a copy or null.
        try {
            newsItem = (NewsItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newsItem;
    }

    public int getZtId() {
        return ztId;
    }

    public void setZtId(int ztId) {
        this.ztId = ztId;
    }


    public String getTjPic() {
        return tjPic;
    }

    public void setTjPic(String tjPic) {
        this.tjPic = tjPic;
    }

    public boolean isCollect() {
        Log.d("NewsItemTest", "isCollect: " + getId() + ", " + this.isCollect);
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isTj() {
        return isTj;
    }

    public void setTj(boolean isTj) {
        this.isTj = isTj;
    }

    @Override
    public long getNewsId() {
        return this.newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public String getBrief() {
        // Each "N>L" is replaced by a space and the result is written back into the field, so the
        // change persists for later reads. A null or empty brief is returned unchanged. Because
        // updateInfo copies through this getter, copies receive the replaced text.
        if (!TextUtils.isEmpty(brief)) {
            brief = brief.replace("N>L", " ");
            brief = brief.replace("NN>L", " ");
        }
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSourceText() {
        // When cateId differs from channelId, only the site name is shown. Otherwise three spaces
        // and the date that NewsUtils.getDateFromTS builds from publicTime are appended.
        if (this.isFromJingPin()) {
            return this.getSiteName();
        }
        return this.getSiteName() + "   " + NewsUtils.getDateFromTS(this.getPublicTime());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCateId() {
        return cateId;
    }

    public void setCateId(long cateId) {
        this.cateId = cateId;
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isZt() {
        return isZt;
    }

    public void setZt(boolean isZt) {
        this.isZt = isZt;
    }

    public boolean isShowLargePic() {
        return showLargePic;
    }

    public void setShowLargePic(boolean showLargePic) {
        this.showLargePic = showLargePic;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getPicOne() {
        return picOne;
    }

    public void setPicOne(String picOne) {
        this.picOne = picOne;
    }

    public String getPicTwo() {
        return picTwo;
    }

    public void setPicTwo(String picTwo) {
        this.picTwo = picTwo;
    }

    public String getPicThr() {
        return picThr;
    }

    public void setPicThr(String picThr) {
        this.picThr = picThr;
    }

    public long getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(long publicTime) {
        this.publicTime = publicTime;
    }

    public long getSpiderTime() {
        return spiderTime;
    }

    public void setSpiderTime(long spiderTime) {
        this.spiderTime = spiderTime;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public long getSource() {
        return source;
    }

    public void setSource(long source) {
        this.source = source;
    }

    @Override
    public int getType() {
        int typeFinal = type;
        // 有 richContent 时按富文本新闻类型处理
        if(!StringUtils.isEmpty(this.richContent)){
            // Overrides the stored type: type 1 with non-empty richContent returns 51. setType
            // still changes only the stored field, so clearing richContent brings the stored value
            // back.
            typeFinal = 51;
        }
        return typeFinal;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isFromJingPin() {
        Log.d("NewsItem", "isFromJingPin: " + this.getTitle() + ":" + this.getCateId() + ", " + this.getChannelId());
        // Widens channelId and compares it with cateId, logging both: cateId 3 with channelId 0
        // returns true, and equal values return false.
        return this.getCateId() != this.getChannelId();
    }

    public String getCompressHeadImg() {
        Log.d("TestHeadImg", this.title + ": " + this.headImg);
        // Falls back to headImg when compressHeadImg is null or empty, as judged by
        // StringUtils.isEmpty.
        return StringUtils.isEmpty(this.compressHeadImg) ? this.headImg : this.compressHeadImg;
    }

    public void setCompressHeadImg(String compressHeadImg) {
        this.compressHeadImg = compressHeadImg;
    }

    /**
     * Copies through the getters, so the brief arrives with its markers replaced, the type may
     * come out as 51, and another item's missing compressed image falls back to its headImg, which
     * then becomes this item's compressHeadImg. newsId, the Model id, publicTime, spiderTime,
     * lang, label, tjPic, richContent and the user flags are not copied.
     */
    public void updateInfo(NewsItem another) {
        this.setTitle(another.getTitle());
        this.setContent(another.getContent());
        this.setHeadImg(another.getHeadImg());
        this.setCommentNum(another.getCommentNum());
        this.setChannelId(another.getChannelId());
        this.setBrief(another.getBrief());
        this.setCate(another.getCate());
        this.setCateId(another.getCateId());
        this.setCompressHeadImg(another.getCompressHeadImg());
        this.setPicOne(another.getPicOne());
        this.setPicTwo(another.getPicTwo());
        this.setPicThr(another.getPicThr());
        this.setSite(another.getSite());
        this.setSiteName(another.getSiteName());
        this.setSource(another.getSource());
        this.setVideoUrl(another.getVideoUrl());
        this.setVideoDuration(another.getVideoDuration());
        this.setUrl(another.getUrl());
        this.setZtId(another.getZtId());
        this.setZt(another.isZt());
        this.setType(another.getType());

        // happenTime and the four totals are copied too, so counters follow the other item.
        this.setHappenTime(another.getHappenTime());
        this.setTotalLike(another.getTotalLike());
        this.setTotalFavourite(another.getTotalFavourite());
        this.setTotalComment(another.getTotalComment());
        this.setTotalRead(another.getTotalRead());
    }

    public static NewsItem from(NewsCommentItem another) {
        // The comment item's reply id becomes the news id; every other field keeps the
        // one-argument constructor's defaults, including null strings.
        NewsItem newsItem = new NewsItem(another.getReplyId());
        newsItem.setType(another.getType());
        return newsItem;
    }

    public static NewsItem from(CollectionNewsItem another) {
        // Starts from the no-argument constructor so strings are empty. It then takes the id,
        // title and type, and stores createTime as collectTime; isCollect itself stays false.
        NewsItem news = new NewsItem();
        news.setNewsId(another.newsId);
        news.setTitle(another.title);
        news.setType(another.type);
        news.setCollectTime(another.createTime);
        return news;
    }

    /**
     * Counterpart to updateInfo: this copies only the Model id and the collect, like and reminder
     * flags, and leaves content alone. Calling both merges content from one item with state from
     * another. Reading isCollect here also writes a debug log entry.
     */
    public void copyStatusFrom(NewsItem fromDB) {
        this.setId(fromDB.getId());
        this.setCollect(fromDB.isCollect());
        this.setLiked(fromDB.isLiked());
        this.setReminder(fromDB.hasReminder());
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    /**
     * Mapped like the other columns even though it is declared after its accessors; isUpcoming
     * compares it with the current time.
     */
    @Column("happenTime")
    private long happenTime;  // the time that video starts to play


    public boolean flipLike(){
        this.isLiked = !isLiked;
        return isLiked;
    }

    public boolean isLive(){
        // An item counts as live when videoDuration is null or empty. The no-argument constructor
        // sets it to empty, so a fresh item reports live until a duration is set.
        return StringUtils.isEmpty(videoDuration);
    }


    public boolean isUpcoming(){
        // True only when happenTime is strictly later than the current time in milliseconds, so
        // the default 0 gives false.
        return getHappenTime() > Calendar.getInstance().getTimeInMillis();
    }

}
