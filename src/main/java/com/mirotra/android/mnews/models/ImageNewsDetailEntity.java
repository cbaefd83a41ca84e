/*
 * Converts an image-news detail from a nested form into a flat record for storage.
 * ImageNewsDetailGsonEntity holds the id, page count, title, a list of image URL and caption
 * pairs, and recommended items. Its transferToDbEntity passes these to the ImageNewsDetailEntity
 * constructor, which splits the pairs into two parallel lists and stores each as a Gson JSON
 * string column. Recommended items are not carried into the stored record; each
 * RecommendedImageNews can instead become a NewsItem through toNewsItem.
 */
package com.mirotra.android.mnews.models;

import com.mirotra.android.core.db.orm.Model;
import com.google.gson.Gson;
import com.mirotra.android.core.db.orm.annotation.Column;

import java.util.ArrayList;
import java.util.List;

public class ImageNewsDetailEntity extends Model {

    private static final long serialVersionUID = 1L;

    // 图片新闻ID
    @Column(value = "news_id", notNull = true, unique = true)
    private Integer imgNewsId;

    // 新闻页数
    @Column("img_news_pq")
    private Integer imgNewsPageQuantity;

    // 新闻页面标题
    @Column("img_news_title")
    private String imgNewsPageTitle;

    // 新闻图片列表
    @Column("img_news_urls")
    private String imgNewsImgUrls;

    // 新闻内容列表
    @Column("img_news_contents")
    private String imgNewsImgContents;

    /**
     * Starts every column at 0 or the empty string, so a fresh entity has no null columns.
     */
    public ImageNewsDetailEntity() {
        this.imgNewsId = 0;
        this.imgNewsPageQuantity = 0;
        this.imgNewsPageTitle = "";
        this.imgNewsImgUrls = "";
        this.imgNewsImgContents = "";
    }

    /**
     * Copies the id, page count and title, then flattens ucs; when ucs is null the URL and content
     * columns stay null, because this constructor does not run the no-argument one.
     */
    public ImageNewsDetailEntity(int imgNewsId, int imgNewsPageQuantity,
                                 String imgNewsPageTitle,
                                 List<ImageNewsDetailGsonEntity.ImageNewsDetailUrlAndContent> ucs) {
        this.imgNewsId = imgNewsId;
        this.imgNewsPageQuantity = imgNewsPageQuantity;
        this.imgNewsPageTitle = imgNewsPageTitle;

        if (ucs != null) {
            int size = ucs.size();
            // Both lists are filled in the same loop, so index i of the URL JSON and index i of
            // the content JSON belong to the same page.
            List<String> urls = new ArrayList<String>(size);
            List<String> contents = new ArrayList<String>(size);

            for (ImageNewsDetailGsonEntity.ImageNewsDetailUrlAndContent item : ucs) {
                urls.add(item.getImgNewsUrl());
                contents.add(item.getImgNewsContent());
            }
            // For pairs (a.jpg, "One") and (b.jpg, "Two") this stores ["a.jpg","b.jpg"] and
            // ["One","Two"]; an empty ucs gives "[]" in both columns.
            this.imgNewsImgUrls = new Gson().toJson(urls);
            this.imgNewsImgContents = new Gson().toJson(contents);
        }

    }

    public Integer getImgNewsId() {
        return imgNewsId;
    }

    public void setImgNewsId(Integer imgNewsId) {
        this.imgNewsId = imgNewsId;
    }

    public Integer getImgNewsPageQuantity() {
        return imgNewsPageQuantity;
    }

    public void setImgNewsPageQuantity(Integer imgNewsPageQuantity) {
        this.imgNewsPageQuantity = imgNewsPageQuantity;
    }

    public String getImgNewsPageTitle() {
        return imgNewsPageTitle;
    }

    public void setImgNewsPageTitle(String imgNewsPageTitle) {
        this.imgNewsPageTitle = imgNewsPageTitle;
    }

    public String getImgNewsImgUrls() {
        return imgNewsImgUrls;
    }

    public void setImgNewsImgUrls(String imgNewsImgUrls) {
        this.imgNewsImgUrls = imgNewsImgUrls;
    }

    public String getImgNewsImgContents() {
        return imgNewsImgContents;
    }

    public void setImgNewsImgContents(String imgNewsImgContents) {
        this.imgNewsImgContents = imgNewsImgContents;
    }

    /**
     * Nested form with no column annotations; it is turned into the stored entity through
     * transferToDbEntity.
     */
    public static class ImageNewsDetailGsonEntity {

        private Integer imgNewsId;

        private Integer imgNewsPageQuantity;

        private String imgNewsPageTitle;

        // 图片url和文字内容列表
        private List<ImageNewsDetailUrlAndContent> imgNewsUCList;

        // 推荐图片新闻
        private List<RecommendedImageNews> recommendedImgNews;

        public ImageNewsDetailEntity transferToDbEntity() {
            // Unboxes imgNewsId and imgNewsPageQuantity into int parameters, so both must be
            // non-null or this throws NullPointerException; recommendedImgNews is not passed on.
            return new ImageNewsDetailEntity(imgNewsId, imgNewsPageQuantity,
                    imgNewsPageTitle, imgNewsUCList);
        }

        public Integer getImgNewsId() {
            return imgNewsId;
        }

        public void setImgNewsId(Integer imgNewsId) {
            this.imgNewsId = imgNewsId;
        }

        public Integer getImgNewsPageQuantity() {
            return imgNewsPageQuantity;
        }

        public void setImgNewsPageQuantity(Integer imgNewsPageQuantity) {
            this.imgNewsPageQuantity = imgNewsPageQuantity;
        }

        public String getImgNewsPageTitle() {
            return imgNewsPageTitle;
        }

        public void setImgNewsPageTitle(String imgNewsPageTitle) {
            this.imgNewsPageTitle = imgNewsPageTitle;
        }

        public List<ImageNewsDetailUrlAndContent> getImgNewsUCList() {
            return imgNewsUCList;
        }

        public void setImgNewsUCList(
                List<ImageNewsDetailUrlAndContent> imgNewsUCList) {
            this.imgNewsUCList = imgNewsUCList;
        }

        public List<String> getImgUrlList() {
            List<String> urlList = null;
            // Returns null rather than an empty list when there are no pairs, so callers must
            // check for null; otherwise the URLs come back in pair order.
            if (imgNewsUCList != null && imgNewsUCList.size() > 0) {
                urlList = new ArrayList<String>();
                for (ImageNewsDetailUrlAndContent item : imgNewsUCList) {
                    urlList.add(item.getImgNewsUrl());
                }
            }
            return urlList;
        }

        public List<RecommendedImageNews> getRecommendedImgNews() {
            return recommendedImgNews;
        }

        public void setRecommendedImgNews(List<RecommendedImageNews> recommendedImgNews) {
            this.recommendedImgNews = recommendedImgNews;
        }

        /**
         * Summary of one recommended image-news item, holding just an id, a title and an image
         * URL.
         */
        public static class RecommendedImageNews {

            private long imgNewsId;
            private String imgNewsPageTitle;
            private String imgNewsImgUrl;

            /**
             * Builds a NewsItem from the id, copying only the image URL as head image and the
             * title; other NewsItem fields keep whatever that constructor sets.
             */
            public NewsItem toNewsItem() {
                NewsItem item = new NewsItem(imgNewsId);
                item.setHeadImg(imgNewsImgUrl);
                item.setTitle(imgNewsPageTitle);
                return item;
            }

            /**
             * Leaves the id at 0 and both strings null.
             */
            public RecommendedImageNews() {}

            /**
             * Note the parameter order: id, image URL, then title, which differs from the field
             * order.
             */
            public RecommendedImageNews(long newId, String imgUrl, String title) {
                this.imgNewsId = newId;
                this.imgNewsPageTitle = title;
                this.imgNewsImgUrl = imgUrl;
            }

            public long getImgNewsId() {
                return imgNewsId;
            }

            public void setImgNewsId(long imgNewsId) {
                this.imgNewsId = imgNewsId;
            }

            public String getImgNewsPageTitle() {
                return imgNewsPageTitle;
            }

            public void setImgNewsPageTitle(String imgNewsPageTitle) {
                this.imgNewsPageTitle = imgNewsPageTitle;
            }

            public String getImgNewsImgUrl() {
                return imgNewsImgUrl;
            }

            public void setImgNewsImgUrl(String imgNewsImgUrl) {
                this.imgNewsImgUrl = imgNewsImgUrl;
            }

        }

        /**
         * One page of an image-news item, an image URL with its caption text; it has only this
         * two-argument constructor and no no-argument one.
         */
        public static class ImageNewsDetailUrlAndContent {

            private String imgNewsUrl;
            private String imgNewsContent;

            public ImageNewsDetailUrlAndContent(String url, String content) {
                this.imgNewsUrl = url;
                this.imgNewsContent = content;
            }

            public String getImgNewsUrl() {
                return imgNewsUrl;
            }

            public void setImgNewsUrl(String imgNewsUrl) {
                this.imgNewsUrl = imgNewsUrl;
            }

            public String getImgNewsContent() {
                return imgNewsContent;
            }

            public void setImgNewsContent(String imgNewsContent) {
                this.imgNewsContent = imgNewsContent;
            }
        }

    }

}
