/*
 * Keeps an in-memory map of Expired entries by id and answers whether a URL matches any entry's
 * download link. The map is filled once, from the expired_array JSON preference, when the
 * singleton is created. Later changes to that preference are not read again, because loading
 * happens only in the constructor.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.vo.Expired;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class ExpiredManager {


    private static ExpiredManager instance;
    /**
     * Keyed by Expired.getId(); an entry with a duplicate id replaces the earlier one.
     */
    private HashMap<Long, Expired> expiredById = new HashMap<>();

    private ExpiredManager(Context context) {
        loadExpired(context);
    }

    public static ExpiredManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExpiredManager(context.getApplicationContext());
        }
        return instance;
    }

    private String readExpiredJson(Context context) {
        return AppPreferences.getPrefs(context).getString("expired_array", "");
    }

    private void loadExpired(Context context) {
        String expiredJson = readExpiredJson(context);
        // An empty or missing preference leaves the map empty.
        if (TextUtils.isEmpty(expiredJson)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(expiredJson);
            for (int i = 0; i < array.length(); i++) {
                Expired expired = new Expired();
                expired.parseJson(array.getJSONObject(i));
                expiredById.put(expired.getId(), expired);
            }
        } catch (JSONException e) {
            // A parse error keeps the entries added before the bad element and logs the exception.
            e.printStackTrace();
            EventLogger.logException(context, "ExpiredUtils/parse", e, false);
        }
    }

    /**
     * Linear scan that compares each entry's download link with url by exact string equality.
     */
    public boolean isExpired(String url) {
        if (expiredById == null) {
            return false;
        }
        Set<Long> keySet = expiredById.keySet();
        for (long id : keySet) {
            Expired expired = expiredById.get(id);
            if (expired.getDownloadLink().equals(url)) {
                return true;
            }
        }
        return false;
    }
}
