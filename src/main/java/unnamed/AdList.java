package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * An ad slot request: its ad sources in order of preference and the listener that hears the result.
 * load tries the sources one after another until an adapter fills the slot.
 */
public class AdList extends ArrayList<AdConfig> {
    private final CardAdCallback listener;
    private Class<? extends Mediation> kind = Mediation.class;
    private int index;
    private boolean loading;
    Mediation mediation;

    public AdList(CardAdCallback listener) {
        this.listener = listener;
    }

    public CardAdCallback getListener() {
        return listener;
    }

    /**
     * The adapter that is loading or has filled the slot, or null.
     */
    public Mediation getMediation() {
        return mediation;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Loads with the sources whose adapter is of the given kind (NativeMediation, BannerMediation, ...).
     */
    public void load(Activity activity, Class<? extends Mediation> kind) {
        this.kind = kind;
        this.index = 0;
        this.loading = true;
        loadNext(activity, null);
    }

    void loadNext(Activity activity, MediationError lastError) {
        while (index < size()) {
            AdConfig config = get(index++);
            try {
                Class<?> adapterClass = Class.forName(config.getClassName());
                if (!kind.isAssignableFrom(adapterClass)) {
                    continue;
                }
                mediation = (Mediation) adapterClass.newInstance();
                AdLogger.getInstance().log(activity, "AdList:load " + mediation.getAdName());
                mediation.load(activity, new MediationRequest(config), new SourceListener(this, mediation, activity));
                return;
            } catch (Throwable e) {
                AdLogger.getInstance().logException(activity, e);
            }
        }
        mediation = null;
        loading = false;
        if (listener != null) {
            listener.onAdFailed(activity, new AdError(lastError == null ? "AdList:no ad source" : lastError.toString()));
        }
    }

    /**
     * Stops loading and destroys the adapter; its view must not be shown any more.
     */
    public void destroy(Activity activity) {
        loading = false;
        index = size();
        if (mediation != null) {
            mediation.destroy(activity);
            mediation = null;
        }
    }

    /**
     * Passes one adapter's events on while that adapter is still the list's current one.
     */
    static class SourceListener implements Mediation.MediationListener {
        final AdList list;
        final Mediation source;
        final Activity activity;

        SourceListener(AdList list, Mediation source, Activity activity) {
            this.list = list;
            this.source = source;
            this.activity = activity;
        }

        @Override
        public void onAdLoaded(Context context, View view) {
            if (list.mediation != source) {
                return;
            }
            list.loading = false;
            if (list.listener != null) {
                list.listener.onAdLoaded(context, view);
            }
        }

        @Override
        public void onAdLoadFailed(Context context, MediationError error) {
            if (list.mediation != source || !list.loading) {
                return;
            }
            AdLogger.getInstance().log(context, "AdList:failed " + error);
            source.destroy(activity);
            list.loadNext(activity, error);
        }

        @Override
        public void onAdClicked(Context context) {
            if (list.mediation == source && list.listener != null) {
                list.listener.onAdClicked(context);
            }
        }

        @Override
        public void onAdDisplayed(Context context) {
            AdLogger.getInstance().log(context, "AdList:displayed " + source.getAdName());
        }

        @Override
        public void onAdClosed(Context context) {
            AdLogger.getInstance().log(context, "AdList:closed " + source.getAdName());
        }
    }
}
