package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.UserManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Values kept in the application's SharedPreferences. Needs UserManager's context, so
 * UserManager.init must have run. A list is stored as JSON.
 */
public class PrefsHelper {
    private static final String NAME = "app_prefs";
    private static PrefsHelper instance;

    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return UserManager.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Never null: an absent list reads as an empty one.
     */
    public List<String> getList(String key) {
        String json = getString(key);
        List<String> list = json.isEmpty() ? null : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() {}.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public void putList(String key, List<String> list) {
        putString(key, new Gson().toJson(list));
    }
}
