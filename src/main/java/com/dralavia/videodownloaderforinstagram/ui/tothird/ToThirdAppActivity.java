/*
 * Screen that promotes another app: it picks a recommendation by the "recommend_type" intent
 * extra, shows its title, description and icon, and either opens its link or closes. The view
 * fields are filled by findViews and used by initViews and loadRecommend, so findViews has to run
 * before both. Back, the close button and the background all just finish the screen.
 */
package com.dralavia.videodownloaderforinstagram.ui.tothird;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.util.MarketLauncher;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RecommendApp;
import unnamed.RecommendConfig;

public class ToThirdAppActivity extends BaseActivity implements View.OnClickListener {
   private ImageView iconView;
   private TextView jumpButton;
   private TextView closeButton;
   private TextView titleView;
   private TextView descriptionView;
   private View backgroundView;
   /**
    * Set by loadRecommend and read by onClick for the type and the link to open.
    */
   private RecommendApp recommendApp = null;

   /**
    * Parses the remote-config JSON array and compares each entry's type with the intent extra. It
    * falls back to RecommendConfig.getDefault when the config is empty, cannot be parsed or has no
    * match. For example, with extra "fb" and entries typed "tw" then "fb", the second entry is
    * used.
    */
   private void loadRecommend() {
      Intent intent = this.getIntent();
      String type = intent.getStringExtra("recommend_type");
      String json = RemoteConfig.getUrlRecommendApp(this);
      if (!TextUtils.isEmpty(json)) {
         try {
            JSONArray array = new JSONArray(json);

            // stop at the entry whose type matches the requested one; none matching leaves the default
            for(int index = 0; index < array.length(); ++index) {
               JSONObject item = array.getJSONObject(index);
               RecommendApp app = new RecommendApp();
               app.parse(item);
               if (TextUtils.equals(type, app.getType())) {
                  this.recommendApp = app;
                  break;
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure clears the field so the default lookup below applies.
            this.recommendApp = null;
         }
      }

      if (this.recommendApp == null) {
         this.recommendApp = RecommendConfig.getDefault(this, type);
      }

      this.titleView.setText(this.recommendApp.getTitle());
      this.descriptionView.setText(this.recommendApp.getDescription());
      // An icon resource id of 0 means there is no bundled icon, so the icon is loaded from its
      // URL, with one drawable resource as both placeholder and error image; otherwise the bundled
      // resource is loaded directly.
      if (this.recommendApp.getIconResId() == 0) {
         Glide.with(this).load(this.recommendApp.getIconUrl()).dontAnimate().placeholder(2131165278).error(2131165278).into(this.iconView);
      } else {
         Glide.with(this).load(this.recommendApp.getIconResId()).into(this.iconView);
      }

   }

   @Override
   public int getLayoutId() {
      return 2131492956;
   }

   @Override
   public void initViews() {
      this.jumpButton.setOnClickListener(this);
      this.closeButton.setOnClickListener(this);
      this.backgroundView.setOnClickListener(this);
   }

   @Override
   public void initData() {
      this.loadRecommend();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The back key finishes the screen and consumes the event rather than passing it to the
      // superclass.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         this.finish();
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   @Override
   public void findViews() {
      this.iconView = this.findViewById(2131296515);
      this.jumpButton = this.findViewById(2131296513);
      this.closeButton = this.findViewById(2131296509);
      this.titleView = this.findViewById(2131296512);
      this.descriptionView = this.findViewById(2131296511);
      this.backgroundView = this.findViewById(2131296514);
   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      // The close button and the background fall through to default after finish. The jump button
      // logs an analytics event only for types "tw" and "fb", opens the link through
      // MarketLauncher for every type, then finishes.
      switch(id) {
      case 2131296509:
      case 2131296514:
         this.finish();
      default:
         break;
      case 2131296513:
         if ("tw".equals(this.recommendApp.getType())) {
            EventLogger.logEvent(this, "引流内推", "点击跳转tw的次数");
         } else if ("fb".equals(this.recommendApp.getType())) {
            EventLogger.logEvent(this, "引流内推", "点击跳转fb的次数");
         }

         MarketLauncher.getInstance().openUrl(this, this.recommendApp.getLink());
         this.finish();
      }

   }
}
