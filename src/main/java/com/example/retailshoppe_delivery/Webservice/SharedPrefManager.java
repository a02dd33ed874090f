/*
 * Reads the stored sign-in from the private "delivery_user" preferences file. Every getUser call
 * builds a fresh User from the current id and token, and logout empties the whole file.
 */
package com.example.retailshoppe_delivery.Webservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the signed-in user that the sign-in screen stores under these keys.
 */
public class SharedPrefManager {
    public static final String SHARED_PREF_NAME="delivery_user";
    public static final String KEY_ID="id";
    public static final String KEY_TOKEN="token";
    private final SharedPreferences preferences;

    private SharedPrefManager(Context context) {
        // MODE_PRIVATE limits the file to this app; other code, such as the tests, writes the same
        // keys in the same file.
        preferences=context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Not cached, so the preferences always belong to the context it is given.
     */
    public static SharedPrefManager getInstatnce(Context context) {
        return new SharedPrefManager(context);
    }

    public User getUser() {
        // When nothing is stored the defaults give id -1 and token null; after logout the test
        // expects a null token.
        return new User(preferences.getInt(KEY_ID,-1),preferences.getString(KEY_TOKEN,null));
    }

    public void logout() {
        // apply writes to disk in the background, but the cleared values are visible to getUser at
        // once.
        preferences.edit().clear().apply();
    }
}
