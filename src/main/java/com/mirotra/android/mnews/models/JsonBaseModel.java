/*
 * Adds a status code and message to BaseBean's error fields, and supplies Gson helpers that parse
 * any class from a JSON string and print a model as JSON.
 */
package com.mirotra.android.mnews.models;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonBaseModel extends BaseBean{
    private int status;
    private String statusMassage;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMassage() {
        return statusMassage;
    }

    public void setStatusMassage(String statusMassage) {
        this.statusMassage = statusMassage;
    }

    public static <T> T fromJsonString(String jsonStr, Class<T> classOfT){
        return fromJsonString(jsonStr,classOfT,null);
    }

    /**
     * A fresh Gson is built on each call; a non-null exclusion strategy is registered so that
     * matching fields or classes are skipped while parsing.
     */
    public static <T> T fromJsonString(String jsonStr, Class<T> classOfT, ExclusionStrategy exclusion) {
        GsonBuilder gb = new GsonBuilder();
        if (exclusion != null) {
            gb.setExclusionStrategies(exclusion);
        }
        Gson gson = gb.create();
        return gson.fromJson(jsonStr, classOfT);
    }

    @Override
    public String toString() {
        // Serializes the whole object, including subclass fields and the inherited error fields
        // under their error_msg and error_code names.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
