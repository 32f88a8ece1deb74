/*
 * Persists the logged-in user, two first-time flags and the beauty filter choice in one private
 * SharedPreferences file. Objects are stored as JSON strings through JsonUtils. The single, lazily
 * created instance opens the file once through the App instance and reuses one Editor for all
 * writes. Each write calls commit, which is synchronous, so the value is on disk when the call
 * returns. Reads fall back to defaults: null for the user, true for the flags, and a built-in
 * filter.
 */
package com.lanterel.fastcall.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.faceunity.LiveFilterEntity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.JsonUtils;

/**
 * 本地偏好设置存储
 */

public class AppPreferences {
    private static final String DB_NAME = "peipeibaDb";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_FIRST_IDENT = "first_ident";
    private static final String KEY_BEAUTY_FILTER = "beauty_filter_entity";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static AppPreferences instance;

    private AppPreferences() {
        prefs = App.getInstance().getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static AppPreferences getInstance() {
        if(instance == null) {
            instance = new AppPreferences();
        }

        return instance;
    }

    /**
     * 获取用户信息
     */
    public User getUser(){
        String userJson = prefs.getString(KEY_USER_INFO, "");

        // An empty string, which is what clearUser writes, reads back as null instead of being
        // parsed.
        return !TextUtils.isEmpty(userJson)?JsonUtils.fromJson(userJson, User.class):null;
    }

    /**
     * 保存用户信息
     */
    public void saveUser(User user){
        // A null user is ignored; call clearUser to drop the saved one.
        if(user != null) {
            String userJson = JsonUtils.toJson(user);
            editor.putString(KEY_USER_INFO, userJson);
            editor.commit();
        }
    }

    /**
     * 清除用户信息
     */
    public void clearUser() {
        // Overwrites the key with an empty string instead of removing it; getUser treats both
        // cases the same.
        editor.putString(KEY_USER_INFO, "");
        editor.commit();
    }

    public boolean isFirstLogin(){
        // Stays true until setFirstLogin stores a value.
        return prefs.getBoolean(KEY_FIRST_LOGIN, true);
    }

    public void setFirstLogin(boolean b){
        editor.putBoolean(KEY_FIRST_LOGIN, b);
        editor.commit();
    }

    public boolean isFirstIdent(){
        return prefs.getBoolean(KEY_FIRST_IDENT, true);
    }

    public void markIdentDone(){
        // Only ever sets false here, so once marked the flag stays cleared.
        editor.putBoolean(KEY_FIRST_IDENT, false);
        editor.commit();
    }


    public LiveFilterEntity getBeautyFilter() {
        LiveFilterEntity entity = null;

        // Any exception from reading or parsing is swallowed, and because the default is assigned
        // inside the try, the result can then be null.
        try{
            String filterJson = prefs.getString(KEY_BEAUTY_FILTER, "");

            if(!TextUtils.isEmpty(filterJson)) {
                entity = JsonUtils.fromJson(filterJson, LiveFilterEntity.class);
            }

            if(entity == null) {
                // The default applies when nothing has been saved or when the JSON parses to null.
                entity = new LiveFilterEntity("自然", R.mipmap.animdraw3, "nature", 0.2f, 3.0f, 0.5f);
            }

        }catch (Exception e) {}

        return entity;
    }

    public void saveBeautyFilter(LiveFilterEntity entity) {

        if(entity != null) {
            String filterJson = JsonUtils.toJson(entity);
            editor.putString(KEY_BEAUTY_FILTER, filterJson);
            editor.commit();
        }
    }
}
