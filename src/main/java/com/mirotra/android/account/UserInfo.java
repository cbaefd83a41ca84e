/*
 * Logged-in user model kept in shared preferences as Gson JSON under one fixed category and key.
 * save writes the whole object, load reads it back or gives an empty UserInfo, and clear removes
 * it. A user counts as valid only when its data exists with a user id above 0. UserInfoData holds
 * the user fields and is Parcelable, so it can travel in intents and bundles.
 */
package com.mirotra.android.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mirotra.android.mnews.models.JsonBaseModel;
import com.mirotra.android.utils.SharedPreferencepHelper;

public class UserInfo extends JsonBaseModel {
	private static final String USER_INFO_CAT = "user_info_cat";
	private static final String USER_INFO_KEY = "user_info_str";

	private UserInfoData data;
   
    public UserInfoData getData() {
        return data;
    }

    public void setData(UserInfoData data) {
        this.data = data;
    }

    public void save() {
    	// The whole object, including the nested data, is serialized, so load can rebuild it with
    	// one fromJson call.
    	SharedPreferencepHelper.saveStringToSp(USER_INFO_CAT, USER_INFO_KEY, (new Gson()).toJson(this));
    }
    
    @Override
    public boolean isValid() {
    	return (data != null) && (data.isValid());
    }
    
    /**
     * An empty or missing string gives a new UserInfo with null data, which fails isValid, rather
     * than a null result.
     */
    public static UserInfo load() {
    	UserInfo userInfo = new UserInfo();
    	String userinfo = SharedPreferencepHelper.getStringFromSp(USER_INFO_CAT, USER_INFO_KEY);
    	
    	if (!TextUtils.isEmpty(userinfo)) {
    		userInfo = (new Gson()).fromJson(userinfo, UserInfo.class);
    	}
    	
    	return userInfo;
    }
    
    public static void clear() {
    	SharedPreferencepHelper.clearFromSp(USER_INFO_CAT, USER_INFO_KEY);
    }

    public static class  UserInfoData implements Parcelable{
        private long userId;
        private String userNick;
        private String userImg;
        private String userFrom;

        /**
         * Copies the four fields, including the shared String references; obj must not be null.
         */
        public UserInfoData(UserInfoData obj) {
            this(obj.userId, obj.userNick, obj.userImg, obj.userFrom);
        }
        public UserInfoData(long userId, String userNick, String userImg, String userFrom) {
            this.userId = userId;
            this.userNick = userNick;
            this.userImg = userImg;
            this.userFrom = userFrom;
        }

        /**
         * Reads in the same order that writeToParcel writes: one long, then nickname, image and
         * source strings. The two must change together.
         */
        public UserInfoData(Parcel in) {
            this.userId = in.readLong();
            this.userNick = in.readString();
            this.userImg = in.readString();
            this.userFrom = in.readString();
        }

        public boolean isValid() {
        	// The user id is the only check, so names and image may be null or empty in a valid
        	// user.
        	return userId >0;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getUserFrom() {
            return userFrom;
        }

        public void setUserFrom(String userFrom) {
            this.userFrom = userFrom;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(userId);
            dest.writeString(userNick);
            dest.writeString(userImg);
            dest.writeString(userFrom);
        }

        public static final Creator<UserInfoData> CREATOR = new Creator<UserInfoData>() {
            public UserInfoData createFromParcel(Parcel in) {
                return new UserInfoData(in);
            }

            public UserInfoData[] newArray(int size) {
                return new UserInfoData[size];
            }
        };

    }


}
