package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the request description asset (a plain properties file, "getdata"): the URL parts,
 * body and User-Agent used by the logged-in download paths. A config value "<name>.<key>"
 * (ConfigStore) is read before the asset's.
 */
public class AssetReader {
    private static final Map<String, Properties> cache = new HashMap<>();

    private static synchronized String read(AssetManager assets, String name, String key) {
        Context context = AppContextHolder.getContext();
        String value = context == null ? null : ConfigStore.getString(context, name + "." + key, null);
        if (value != null) {
            return value;
        }
        Properties properties = cache.get(name);
        if (properties == null) {
            properties = new Properties();
            try {
                InputStream in = assets.open(name);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
                cache.put(name, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties.getProperty(key, "");
    }

    /** URL prefix of a highlight reel; the highlight id is appended. */
    public static String readAsset(AssetManager assets, String name) {
        return read(assets, name, "highlight_prefix");
    }

    /** Part of a user's story feed URL before the user id. */
    public static String readAssetPrefix(AssetManager assets, String name) {
        return read(assets, name, "feed_prefix");
    }

    /** Part of a user's story feed URL after the user id. */
    public static String readAssetSuffix(AssetManager assets, String name) {
        return read(assets, name, "feed_suffix");
    }

    /** Profile URL parts around a username (see UrlUtils.buildUrl). */
    public static String readProfilePrefix(AssetManager assets, String name) {
        return read(assets, name, "profile_prefix");
    }

    public static String readProfileSuffix(AssetManager assets, String name) {
        return read(assets, name, "profile_suffix");
    }

    /** URL of the logged-in account request. */
    public static String readUrl(AssetManager assets, String name) {
        return read(assets, name, "url");
    }

    /** Body of the logged-in account request. */
    public static String readContent(AssetManager assets, String name) {
        return read(assets, name, "content");
    }

    public static String readUserAgent(AssetManager assets, String name) {
        return read(assets, name, "user_agent");
    }
}
