package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Locale;

/**
 * Ad helpers: the user's GDPR consent and the filter of ad texts the app must not show.
 */
public class AdUtils {

    public static ConsentStatus getConsentStatus(Context context) {
        return ConsentInformation.getInstance(context).getConsentStatus();
    }

    /**
     * True when the text contains one of the comma-separated words of the remote "ad_block_words" list.
     */
    public static boolean isBlockedContent(Context context, String text) {
        String words = ConfigStore.getOnlineString(context, "ad_block_words", "");
        if (TextUtils.isEmpty(words) || TextUtils.isEmpty(text)) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ENGLISH);
        for (String word : words.split(",")) {
            word = word.trim().toLowerCase(Locale.ENGLISH);
            if (word.length() > 0 && lower.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
