/*
 * A plain data holder for a user's social login ids, counts and timestamps, carried in
 * PersonalInfoResponse.datas.
 */
package com.mirotra.android.mnews.models;

public class PersonalInfo {

    public String id;
    public String socialProvider;
    public String socialUserId;
    public long userId;
    public int favoriteCount;
    public int commentCount;
    public int readCount;
    public long createTime;
    public long updateTime;

}
