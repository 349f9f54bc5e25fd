package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Remote-config values, kept in SharedPreferences so a setting can change them. A key that was
 * never set reads as the caller's default. init seeds unset keys from the asset
 * "config.properties" (e.g. support_instagram, a JSON array of extra supported link prefixes).
 */
public class ConfigStore {
    private static final String PREFS = "remote_config";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open("config.properties");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return;
        }
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : properties.stringPropertyNames()) {
            if (!sp.contains(key)) {
                editor.putString(key, properties.getProperty(key));
            }
        }
        editor.apply();
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getOnlineString(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static int getOnlineInt(Context context, String key, int defValue) {
        String value = getString(context, key, null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * "true" and "1" read as true, any other stored text as false.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        String value = getString(context, key, null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        value = value.trim();
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * The "update_config" JSON object (it may carry a support_instagram array), or "".
     */
    public static String getUpdateConfig(Context context) {
        return getString(context, "update_config", "");
    }
}
