package lk.archmage.simplyinterpreting.Common;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class ManageSharedPreference {

    /**
     * Stores the object as JSON under the key in the default shared preferences, where the screens
     * read "userData" and "searchData" back.
     */
    public static void setSharedPreferences(Context context, Object object, String key) {
        // apply() writes to disk in the background, but a read straight after already sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, new Gson().toJson(object)).apply();
    }
}
