/*
 * Callback for one card ad load: a non-null loaded view is stored in the given CardAdHolder and
 * ViewEvent(2) is posted on the default EventBus; failures are only logged.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dralavia.videodownloaderforinstagram.util.DebugLog;

import org.greenrobot.eventbus.EventBus;

class CardAdListener implements CardAdCallback {
   final CardAdHolder cardHolder;

   CardAdListener(CardAdHolder cardHolder) {
      this.cardHolder = cardHolder;
   }

   @Override
   public void onAdFailed(Context context, AdError error) {
      DebugLog.log("onAdLoadFailed_DownloadCardAds_ " + error.toString());
   }

   @Override
   public void onAdLoaded(Context context, View view) {
      if(view != null) {
         cardHolder.adView = view;
         // Posted after the field is set, so a subscriber reading adView sees the new view.
         EventBus.getDefault().post(new ViewEvent(2));
      }

   }

   @Override
   public void onAdClicked(Context context) {
   }
}
