/*
 * Represents one comment, either built from a news item and the signed-in user's profile or loaded
 * through the NewsCommentItem table mapping. Replies hang off a comment in the threads list.
 * getThreadAt hands one out and links it back to this comment as its parent, so the parent link is
 * set on access rather than on insertion. Equality and hashing use the comment id alone, while
 * natural ordering uses creation time.
 */
package com.mirotra.android.mnews.models;

import android.support.annotation.NonNull;

import com.mirotra.android.account.AccountManager;
import com.mirotra.android.account.UserInfo;
import com.mirotra.android.core.db.orm.Model;
import com.mirotra.android.core.db.orm.annotation.Column;
import com.mirotra.android.core.db.orm.annotation.Table;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table("NewsCommentItem")
public class NewsCommentItem extends Model implements Serializable, Comparable<NewsCommentItem> {
    @Column("commentId")
    private long id;

    @Column("userId")
    private long userId;

    @Column("userNick")
    private String userNick;

    @Column("userImg")
    private String userImg;

    @Column("createdTime")
    private long createdTime; //评论创建时间

    @Column("modifiedTime")
    private long modifiedTime;

    @Column("likeNum")
    private long likeNum; //点赞数量

    @Column("unlikeNum")
    private long unlikeNum; //踩数量

    @Column("replyId")
    private long replyId; //回复的帖子或新闻的ID

    @Column("replyComId")
    private long replyComId; //回复评论的ID

    @Column("content")
    private String content; //评论内容

    @Column("title")
    private String newsTitle; //帖子或新闻的标题

    @Column("type")
    private int newsType; //回复的帖子或该新闻的类型

    /**
     * Has no Column annotation, like the thread and parent fields below it.
     */
    private boolean liked; //是否已经点赞过

    public boolean isRecentlyComment = false; //是否是最近评论

    private List<NewsCommentItem> allThreads;

    private NewsCommentItem parent;

    private List<NewsCommentItem> threads;

    public NewsCommentItem() {
    }

    public NewsCommentItem(int commentId) {
        // Takes an int id and widens it into the long id field; every other field keeps its
        // default.
        this.id = commentId;
    }

    /**
     * Copies the user id, nickname and image only when the account is logged in; otherwise they
     * stay 0 and null. The news id becomes replyId, and createdTime is the current wall-clock time
     * in milliseconds.
     */
    public NewsCommentItem(INewsItem news, String content) {
        this();
        AccountManager am = AccountManager.getInstance();
        UserInfo.UserInfoData data = am.getUserInfo().getData();

        if (am.isLogined()) {
            this.userId = data.getUserId();
            this.userNick = data.getUserNick();
            this.userImg = data.getUserImg();
            this.userId = data.getUserId();
        }

        this.replyId = news.getNewsId();
        this.content = content;
        this.newsTitle = news.getTitle();
        this.newsType = news.getType();
        this.createdTime = System.currentTimeMillis();
    }

    public List<NewsCommentItem> getAllThreads() {
        // Creates threads on first call and returns the live list, so replies added to it are kept
        // in this comment.
        if (threads == null) {
            threads = new ArrayList<>();
        }
        return threads;
    }

    public NewsCommentItem getThreadAt(int i) {
        // threads must be non-null and i within its bounds, or this throws; calling getAllThreads
        // first makes sure the list exists.
        NewsCommentItem ret = threads.get(i);
        // Each access sets the returned reply's parent to this comment, replacing any earlier
        // parent.
        ret.setParent(this);
        return ret;
    }

    public String getTitle() {
        return newsTitle;
    }

    public void setTitle(String title) {
        this.newsTitle = title;
    }

    public int getType() {
        return newsType;
    }

    public void setType(int type) {
        this.newsType = type;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String nickName) {
        this.userNick = nickName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public long getCommentId() {
        return id;
    }

    public void setCommentId(long commentId) {
        this.id = commentId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createTime) {
        this.createdTime = createTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public long getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(long likeNum) {
        this.likeNum = likeNum;
    }

    public long getUnlikeNum() {
        return unlikeNum;
    }

    public void setUnlikeNum(long unlikeNum) {
        this.unlikeNum = unlikeNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReplyComId() {
        return replyComId;
    }

    public void setReplyComId(long replyComId) {
        this.replyComId = replyComId;
    }

    public NewsCommentItem getParent() {
        return parent;
    }

    public void setParent(NewsCommentItem parent) {
        this.parent = parent;
    }

    @Override
    public int compareTo(@NonNull NewsCommentItem another) {
        // Long.compare avoids subtraction overflow; a comment created at 1000 sorts before one
        // created at 2000.
        return Long.compare(this.getCreatedTime(), another.getCreatedTime());
    }

    @Override
    public boolean equals(Object o) {
        // Only the comment id decides equality; content, user and time are ignored.
        if (o != null && o instanceof NewsCommentItem) {
            return ((NewsCommentItem) o).id == this.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of the id, so equal ids always share a hash.
        return (int)id;
    }

    @Override
    public void save() {
        // Overrides save only to call the superclass version unchanged.
        super.save();
    }

}
