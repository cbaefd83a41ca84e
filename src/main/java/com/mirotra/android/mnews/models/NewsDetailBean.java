/*
 * Models a news-detail response. NewsDetailBean carries a user id, a thirdPartyAds value and a
 * NewsDetailInfo page. NewsDetailInfo extends NewsItem with hot comments, an image list,
 * recommended news, a share URL and a validity flag, and it can be seeded from an existing
 * NewsItem. filterDupImages rebuilds imgList so that only the first entry for each image URL is
 * kept. NewsDetailImgBean is one image entry that can travel through an Android Parcel or Java
 * serialization, and its equality and hash depend on the image URL alone.
 */
package com.mirotra.android.mnews.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailBean extends JsonBaseModel {

    private String userId;
    private NewsDetailInfo page;
    private int thirdPartyAds;

    public NewsDetailInfo getPage() {
        return page;
    }

    public void setPage(NewsDetailInfo page) {
        this.page = page;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getThirdPartyAds() {
        return thirdPartyAds;
    }

    public void setThirdPartyAds(int thirdPartyAds) {
        this.thirdPartyAds = thirdPartyAds;
    }

    public static class NewsDetailInfo extends NewsItem implements Serializable {

        private List<NewsCommentItem> hotComment;
        private List<NewsDetailImgBean> imgList;
        public int index;
        private List<NewsItem> recomNews;
        private int thirdPartyAds;
        private String shareUrl;
        /**
         * Starts true; within this class only setValid changes it.
         */
        private boolean isValid = true;

        public NewsDetailInfo() {}

        /**
         * Copies content fields through updateInfo, and the news id; id and the user status flags
         * are not copied.
         */
        public NewsDetailInfo(NewsItem newsItem) {
            // updateInfo reads through the source's getters, so the type it copies is already
            // resolved by NewsItem.getType. For example, a source with non-empty richContent gives
            // type 51, although richContent itself is not copied.
            this.updateInfo(newsItem);
            // The news id is set separately because updateInfo does not copy it.
            setNewsId(newsItem.getNewsId());
        }

        @Override
        public boolean isFromJingPin() {
            // Same test as NewsItem.isFromJingPin, but without the log call. The int channelId is
            // widened and compared with the long cateId, so cateId 5 with channelId 5 gives false.
            return getCateId() != getChannelId();
        }

        /**
         * 过滤 List<NewsDetailImgBean> imgList ， 去除重复的图片
         */
        public void filterDupImages() {
            // A null or empty imgList is left as it is.
            if (imgList != null && imgList.size() > 0) {
                // Seen URLs are kept in a list, so each contains check scans every URL kept so
                // far.
                List<String> tempImgUrls = new ArrayList<>();
                List<NewsDetailImgBean> tempImgList = new ArrayList<>();
                for (NewsDetailImgBean item : imgList) {
                    String imgUrl = item.getImgUrl();
                    // Entries with a null or empty URL are dropped, and later repeats are dropped
                    // while the first keeps its place; URLs [a, null, b, a] leave [a, b].
                    if (!TextUtils.isEmpty(imgUrl) && !tempImgUrls.contains(imgUrl)) {
                        tempImgUrls.add(imgUrl);
                        tempImgList.add(item);
                    }
                }

                // The field is replaced by a new list, so a list passed to setImgList or taken
                // from getImgList earlier is not modified.
                imgList = tempImgList;
            }
        }
        public List<NewsDetailImgBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<NewsDetailImgBean> imgList) {
            // Stores the caller's list itself, so later changes to that list show through
            // getImgList.
            this.imgList = imgList;
        }

        public List<NewsItem> getRecomNews() {
            return recomNews;
        }

        public int getThirdPartyAds() {
            return thirdPartyAds;
        }

        public void setThirdPartyAds(int thirdPartyAds) {
            this.thirdPartyAds = thirdPartyAds;
        }

        public boolean isValid() {
            return isValid;
        }

        public void setValid(boolean b) {
            isValid = b;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public static class NewsDetailImgBean extends BaseBean implements Parcelable, Serializable {
            private int id;
            private int type;
            private int location;
            private String imgUrl;
            private String newsUrl;
            private String description;

            /**
             * Only the image URL is set; id, type and location stay 0, and newsUrl and description
             * stay null.
             */
            public NewsDetailImgBean(String imgUrl) {
                this.imgUrl = imgUrl;
            }
            public String getDescription() {
                return description;
            }
            public void setDescription(String description) {
                this.description = description;
            }
            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Reads id, location, type and then the three strings, in exactly the order
             * writeToParcel writes them. Changing one order without the other would put values
             * into the wrong fields.
             */
            public NewsDetailImgBean(Parcel in) {
                this.id = in.readInt();
                this.location = in.readInt();
                this.type = in.readInt();
                this.imgUrl = in.readString();
                this.newsUrl = in.readString();
                this.description = in.readString();
            }

            @Override
            public int describeContents() {
                // 0 declares that the parcelled form holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeInt(location);
                dest.writeInt(type);
                dest.writeString(imgUrl);
                dest.writeString(newsUrl);
                dest.writeString(description);
            }

            /**
             * Android looks up this static CREATOR field to rebuild instances and arrays from a
             * Parcel.
             */
            public static final Creator<NewsDetailImgBean> CREATOR = new Creator<NewsDetailImgBean>() {
                @Override
                public NewsDetailImgBean createFromParcel(Parcel in) {
                    return new NewsDetailImgBean(in);
                }

                @Override
                public NewsDetailImgBean[] newArray(int size) {
                    return new NewsDetailImgBean[size];
                }
            };

            @Override
            public boolean equals(Object o) {
                // A String argument is compared with imgUrl directly, and another
                // NewsDetailImgBean is compared by its imgUrl; null or any other type yields
                // false.
                boolean result = false;
                if (o != null) {
                    if (o instanceof String) {
                        result = ((String) o).equals(imgUrl);
                    } else if (o instanceof NewsDetailImgBean) {
                        // Because a non-null imgUrl is required, two beans that both have a null
                        // URL are not equal.
                        result = imgUrl != null && imgUrl.equals(((NewsDetailImgBean) o).getImgUrl());
                    }
                }
                return result;
            }

            @Override
            public int hashCode() {
                // Uses the same field as equals between beans, so equal beans hash alike; a null
                // URL hashes to 0.
                return imgUrl != null ? imgUrl.hashCode() : 0;
            }
        }
    }
}
