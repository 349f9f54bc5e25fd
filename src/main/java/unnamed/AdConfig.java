package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.dralavia.videodownloaderforinstagram.R;

/**
 * One ad source of a slot (adapter class, network unit id, server params); also holds the remove-ads product id.
 */
public class AdConfig {
    private final String className;
    private final String id;
    private final Bundle params;

    public AdConfig(String className, String id, Bundle params) {
        this.className = className;
        this.id = id;
        this.params = params;
    }

    public String getClassName() {
        return className;
    }

    public String getId() {
        return id;
    }

    public Bundle getParams() {
        return params;
    }

    /**
     * The Play Billing product id of the remove-ads purchase.
     */
    public static String getBillingKey(Context context) {
        return context.getString(R.string.billing_remove_ad_id);
    }
}
