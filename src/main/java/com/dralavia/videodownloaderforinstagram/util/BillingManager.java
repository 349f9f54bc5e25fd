/*
 * Wraps a billing client for one in-app product whose purchase sets the ad-removal flag in User.
 * Each public action goes through runWhenReady, which builds and connects the client when needed
 * and then runs a helper Runnable: a purchase check, a price query, a consume or the purchase
 * flow. The b callback receives the results of purchases, and grants are reported through
 * RemoveAdListener. The helpers read this class's package-private fields directly. disconnect
 * drops the client, and the next action connects again.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dralavia.videodownloaderforinstagram.common.DialogBuilder;
import com.dralavia.videodownloaderforinstagram.vo.User;

import java.util.Iterator;
import java.util.List;

public class BillingManager implements com.android.billingclient.api.Q {
   com.android.billingclient.api.g billingClient;
   Activity activity;
   Handler handler;
   private com.android.billingclient.api.c purchaseListener;
   /**
    * Set true by BillingSetupListener after a 0 setup result and false by disconnect; while false,
    * runWhenReady connects before running each task.
    */
   boolean ready;
   private BillingManager.RemoveAdListener listener;
   private final String tag;
   /**
    * Product id that purchases and price details are matched against; the constructor overwrites
    * the empty default.
    */
   String productId;
   /**
    * Null until SkuDetailsListener finds the matching product; while it is null,
    * LaunchFlowRunnable requests details instead of starting a flow.
    */
   com.android.billingclient.api.T skuDetails;

   public BillingManager(Activity activity, String productId, BillingManager.RemoveAdListener listener) {
      this.tag = "BillingClient";
      this.productId = "";
      this.skuDetails = null;
      // Used by ConsumeListener, which sends message 0 after a successful consume so that a toast
      // is shown.
      this.handler = new ClearPaidHandler(this);
      this.purchaseListener = new RemoveAdAckListener(this);
      this.activity = activity;
      this.productId = productId;
      this.listener = listener;
   }

   /**
    * Only purchases whose c() returns 1 are handled, and nothing is sent when g() is true.
    * Otherwise params built from d() are passed to billingClient.a with purchaseListener, and
    * RemoveAdAckListener saves the flag and notifies on a 0 reply.
    */
   private void handlePurchase(com.android.billingclient.api.M purchase) {
      if (purchase.c() == 1) {
         if (purchase.g()) {
            return;
         }

         com.android.billingclient.api.b.a builder = com.android.billingclient.api.b.c();
         builder.a(purchase.d());
         com.android.billingclient.api.b params = builder.a();
         this.billingClient.a(params, this.purchaseListener);
      }

   }

   /**
    * A null context gives false without touching User.
    */
   public static boolean isRemoveAd2(Context context) {
      return context == null ? false : User.getInstance(context).isRemoveAd();
   }

   public static String getRemoveAdPrice2(Context context) {
      return User.getInstance(context).getRemoveAdPrice();
   }

   public static String getRemoveAdOriginalPrice2(Context context) {
      return User.getInstance(context).getRemoveAdOriginalPrice();
   }

   /**
    * Both buttons of this dialog only dismiss it. BadTokenException, which is thrown when the
    * activity's window can no longer take a dialog, is caught and printed instead of propagating.
    */
   private void showDialog() {
      try {
         androidx.appcompat.app.AlertDialog dialog = (new DialogBuilder(this.activity)).create();
         View view = LayoutInflater.from(this.activity).inflate(2131493013, null);
         TextView confirmView = (TextView)view.findViewById(2131296691);
         TextView cancelView = (TextView)view.findViewById(2131296400);
         confirmView.setOnClickListener(new ConfirmDismissListener(this, dialog));
         cancelView.setOnClickListener(new CancelDismissListener(this, dialog));
         dialog.setView(view);
         dialog.show();
      } catch (WindowManager.BadTokenException e) {
         e.printStackTrace();
      }

   }

   @Override
   public void b(com.android.billingclient.api.G result, List<com.android.billingclient.api.M> purchases) {
      // A 0 result with a list passes each purchase to handlePurchase, and an empty list does
      // nothing. A result of 1 is ignored. Any other result shows the dialog, and so does a 0
      // result with a null list, because it fails the first test and 0 is not 1.
      if (result.b() == 0 && purchases != null) {
         Iterator<com.android.billingclient.api.M> iterator = purchases.iterator();

         while(true) {
            if (iterator.hasNext()) {
               com.android.billingclient.api.M purchase = iterator.next();
               this.handlePurchase(purchase);
               continue;
            }

            return;
         }
      } else if (result.b() != 1) {
         this.showDialog();
      }

   }

   public void checkPurchases() {
      this.runWhenReady(new CheckPurchasesRunnable(this));
   }

   public void consumePurchases() {
      this.runWhenReady(new ConsumePurchaseRunnable(this));
   }

   /**
    * Clearing ready as well as the client makes the next action build a new client and connect
    * again.
    */
   public void disconnect() {
      if (this.billingClient != null) {
         this.billingClient.a();
         this.billingClient = null;
      }
      this.ready = false;

   }

   public void launchBillingFlow() {
      this.runWhenReady(new LaunchFlowRunnable(this));
   }

   /**
    * Package-private so the helper callbacks can report a grant; it does nothing without a
    * listener.
    */
   final void notifyPurchased() {
      if (this.listener != null) {
         this.listener.onRemoveAdGranted();
      }

   }

   public void queryPurchases() {
      this.runWhenReady(new QueryPurchasesRunnable(this));
   }

   public void querySkuDetails() {
      this.runWhenReady(new QuerySkuDetailsRunnable(this));
   }

   // runs the task at once when connected, otherwise connects first
   private void runWhenReady(Runnable task) {
      if (this.ready) {
         task.run();
      } else {
         // The client is built once, with this manager registered as its purchases callback, and
         // is reused. Each call made while not ready starts a connection with its own
         // BillingSetupListener holding that call's task.
         if (this.billingClient == null) {
            com.android.billingclient.api.g.a builder = com.android.billingclient.api.g.a(this.activity);
            builder.b();
            builder.a(this);
            this.billingClient = builder.a();
         }

         this.billingClient.a(new BillingSetupListener(this, task));
      }

   }

   public interface RemoveAdListener {
      void onRemoveAdGranted();
   }
}
