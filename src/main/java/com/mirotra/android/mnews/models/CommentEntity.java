/*
 * Holds one comment as a Model mapped to the comment_entity table, with cmntId as its unique,
 * non-null column. Most text fields and counters start as empty strings or 0, so they are not null
 * on a fresh instance, while cmntNewsId and cmntTime start null. cmntTag has no column annotation,
 * and CMNT_TAG_HOT and CMNT_TAG_NEW are the tag values declared alongside it. clone casts the
 * superclass copy and returns null when cloning is refused.
 */
package com.mirotra.android.mnews.models;

import com.mirotra.android.core.db.orm.Model;
import com.mirotra.android.core.db.orm.annotation.Column;
import com.mirotra.android.core.db.orm.annotation.Table;

@Table("comment_entity")
public class CommentEntity extends Model {

    /**
     * Candidate values for cmntTag; this class stores the tag without checking it against them.
     */
    public static final int CMNT_TAG_HOT = 1;
    public static final int CMNT_TAG_NEW = 2;

    private static final long serialVersionUID = 1L;

    // 评论ID
    @Column(value = "cmnt_id", notNull = true, unique = true)
    private Integer cmntId = 0;

    // 评论新闻ID
    @Column("cmnt_news_id")
    private Integer cmntNewsId;

    // 评论用户id
    @Column("cmnt_user_id")
    private String cmntUserId = "";

    // 评论用户昵称
    @Column("cmnt_user_nick")
    private String cmntUserNick = "";

    // 评论用户头像url
    @Column("cmnt_user_img")
    private String cmntUserImg = "";

    // 评论内容
    @Column("cmnt_content")
    private String cmntContent = "";

    // 评论终端与语言
    @Column("cmnt_t_l")
    private String cmntTL = "";

    // 评论点赞数
    @Column("cmnt_up")
    private Integer cmntUp = 0;

    // 评论时间
    @Column("cmnt_time")
    private Integer cmntTime;

    /**
     * Has no Column annotation, unlike the other comment fields, so it sits outside the listed
     * columns.
     */
    private int cmntTag;

    @Override
    public CommentEntity clone() {
        CommentEntity entity = null;
        try {

            entity = (CommentEntity) super.clone();

        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the trace is printed and clone returns null, so
            // callers must handle a null copy.
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String toString() {
        // Leaves out cmntNewsId, cmntTime and cmntTag; each listed value is wrapped in single
        // quotes, numbers included.
        return "CommentEntity{" +
                "cmntId='" + cmntId + '\'' +
                ", cmntUserId='" + cmntUserId + '\'' +
                ", cmntUserNick='" + cmntUserNick + '\'' +
                ", cmntUserImg='" + cmntUserImg + '\'' +
                ", cmntContent='" + cmntContent + '\'' +
                ", cmntTL='" + cmntTL + '\'' +
                ", cmntUp='" + cmntUp + '\'' +
                '}';
    }

    public Integer getCmntId() {
        return cmntId;
    }

    public void setCmntId(Integer cmntId) {
        this.cmntId = cmntId;
    }

    public Integer getCmntNewsId() {
        return cmntNewsId;
    }

    public void setCmntNewsId(Integer cmntNewsId) {
        this.cmntNewsId = cmntNewsId;
    }

    public String getCmntUserImg() {
        return cmntUserImg;
    }

    public void setCmntUserImg(String cmntUserImg) {
        this.cmntUserImg = cmntUserImg;
    }

    public String getCmntUserId() {
        return cmntUserId;
    }

    public void setCmntUserId(String cmntUserId) {
        this.cmntUserId = cmntUserId;
    }

    public String getCmntUserNick() {
        return cmntUserNick;
    }

    public void setCmntUserNick(String cmntUserNick) {
        this.cmntUserNick = cmntUserNick;
    }

    public String getCmntTL() {
        return cmntTL;
    }

    public void setCmntTL(String cmntTL) {
        this.cmntTL = cmntTL;
    }

    public String getCmntContent() {
        return cmntContent;
    }

    public void setCmntContent(String cmntContent) {
        this.cmntContent = cmntContent;
    }

    public Integer getCmntUp() {
        return cmntUp;
    }

    public void setCmntUp(Integer cmntUp) {
        this.cmntUp = cmntUp;
    }

    public Integer getCmntTime() {
        return cmntTime;
    }

    public void setCmntTime(Integer cmntTime) {
        this.cmntTime = cmntTime;
    }

    public int getCmntTag() {
        return cmntTag;
    }

    public void setCmntTag(int cmntTag) {
        this.cmntTag = cmntTag;
    }
}
