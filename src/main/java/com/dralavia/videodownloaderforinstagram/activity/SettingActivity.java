/*
 * Settings screen. initViews binds the rows and switches and sends every row click to onClick;
 * initData fills them from User, BillingManager, DownloadDirUtil and LanguageUtil. Each toggle
 * changes the User singleton, saves it, then re-syncs its switch from the saved value; the private
 * download toggle also posts a SettingChangedEvent. The ad-removal row and the BillingManager
 * exist only when canShowAd holds, and the manager is disconnected in onDestroy. onResume re-reads
 * private and quick download state, because the login and permission screens opened from here can
 * change it.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.util.BillingManager;
import com.dralavia.videodownloaderforinstagram.util.DownloadDirUtil;
import com.dralavia.videodownloaderforinstagram.util.EventLogger;
import com.dralavia.videodownloaderforinstagram.util.FileNameUtil;
import com.dralavia.videodownloaderforinstagram.util.LanguagePrefs;
import com.dralavia.videodownloaderforinstagram.util.LanguageUtil;
import com.dralavia.videodownloaderforinstagram.util.MarketLauncher;
import com.dralavia.videodownloaderforinstagram.util.QuickDownloadHelper;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;

import unnamed.AdConfig;
import unnamed.AlertDialogHelper;
import unnamed.DirectoryPicker;
import unnamed.ErrorReporter;
import unnamed.LanguageDialog;
import unnamed.LoginHelper;
import unnamed.SettingChangedEvent;
import unnamed.SettingItem;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout adRemoveLayout;
    View adRemoveDivider;
    TextView priceText;
    TextView originalPriceText;
    private RelativeLayout privateDownloadLayout, quickDownloadLayout;
    private TextView downloadPathText, languageText;
    private SwitchCompat privateSwitch, coverSwitch, quickSwitch;
    /**
     * Created only when canShowAd holds; it stays null otherwise, which onClick and onDestroy
     * check before using it.
     */
    private BillingManager adManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        adRemoveLayout = findViewById(R.id.layout_ad_remove);
        adRemoveLayout.setOnClickListener(this);
        adRemoveDivider = findViewById(R.id.divider_ad_remove);
        findViewById(R.id.layout_download_dir).setOnClickListener(this);
        privateDownloadLayout = findViewById(R.id.layout_download_private);
        privateDownloadLayout.setOnClickListener(this);
        findViewById(R.id.layout_download_cover).setOnClickListener(this);
        quickDownloadLayout = findViewById(R.id.layout_quick_download);
        quickDownloadLayout.setOnClickListener(this);
        findViewById(R.id.layout_language).setOnClickListener(this);
        findViewById(R.id.layout_setting_feedback).setOnClickListener(this);
        findViewById(R.id.layout_func_request).setOnClickListener(this);
        findViewById(R.id.layout_privacy).setOnClickListener(this);

        originalPriceText = findViewById(R.id.ad_remove_original_price);
        priceText = findViewById(R.id.ad_remove_price);
        downloadPathText = findViewById(R.id.tv_download_dir);
        languageText = findViewById(R.id.text_language);
        privateSwitch = findViewById(R.id.switch_download_private);
        coverSwitch = findViewById(R.id.switch_download_cover);
        quickSwitch = findViewById(R.id.switch_quick_download);
    }

    @Override
    public void initData() {
        EventLogger.sendEvent(this, "设置界面", "页面打开");
        // The ad-removal row is hidden by default and shown only when removal is on offer and a
        // price string exists.
        adRemoveLayout.setVisibility(View.GONE);
        adRemoveDivider.setVisibility(View.GONE);

        if (canShowAd() && !TextUtils.isEmpty(BillingManager.getRemoveAdPrice2(this))) {
            adRemoveLayout.setVisibility(View.VISIBLE);
            adRemoveDivider.setVisibility(View.VISIBLE);
            priceText.setText(BillingManager.getRemoveAdPrice2(this));
            originalPriceText.setText(BillingManager.getRemoveAdOriginalPrice2(this));
        }
        // The strike-through is applied even when the row stays hidden, so it is already in place
        // if the row is shown.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceText.getPaint().setAntiAlias(true);

        privateDownloadLayout.setVisibility(View.VISIBLE);
        privateSwitch.setChecked(User.getInstance(this).isDownloadPrivate());
        coverSwitch.setChecked(User.getInstance(this).isDownloadVideoCover());
        if (canShowAd()) {
            initAdManager();
        }

        // getDownloadDir gets true only when no custom download path is saved, and false
        // otherwise.
        if (TextUtils.isEmpty(User.getInstance(this).getNewDownloadPath())) {
            downloadPathText.setText(DownloadDirUtil.getDownloadDir(this, true));
        } else {
            downloadPathText.setText(DownloadDirUtil.getDownloadDir(this, false));
        }
        languageText.setText(LanguageUtil.getLanguageName(this));

        // Quick download is only offered up to Android 9
        quickDownloadLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            quickDownloadLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initAdManager() {
        adManager = new BillingManager(this, AdConfig.getBillingKey(this), new SettingIapListener(this));
        adManager.queryPurchases();
    }

    private boolean canShowAd() {
        // All three must hold: ads not yet removed, Google Play present, and in-app billing
        // enabled by remote config.
        return !BillingManager.isRemoveAd2(this) && MarketLauncher.getInstance().hasGooglePlay(this) && RemoteConfig.isEnableIab(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 from DirectoryPicker with result code 102 refreshes the shown path; any
        // other result leaves it unchanged.
        if (requestCode == 101) {
            if (resultCode == 102) {
                String downloadPath = DownloadDirUtil.getDownloadDir(this, false);
                downloadPathText.setText(downloadPath);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_ad_remove:
                EventLogger.sendEvent(this, "设置界面", "点击付费删除广告");

                if (adManager != null) {
                    adManager.launchBillingFlow();
                }
                break;
            case R.id.layout_download_dir:
                DirectoryPicker.startForResult(this, 101);
                break;
            case R.id.layout_download_private:
                EventLogger.sendEvent(this, "设置界面", "点击从私人账户下载内容");
                // Three cases. If private download is on, it is turned off and the cookie cleared.
                // If it is off with no cookie, the login tip dialog opens and the flag stays off.
                // If it is off with a cookie, it is turned back on. Saving, syncing the switch and
                // posting the event happen in every case.
                if (User.getInstance(this).isDownloadPrivate()) {
                    User.getInstance(this).setDownloadPrivate(false);
                    User.getInstance(this).setUserCookie("");
                    EventLogger.sendLabeledEvent(this, "设置界面", "从私人账户下载内容-关闭", "");
                } else if (TextUtils.isEmpty(User.getInstance(this).getUserCookie())) {
                    new LoginHelper().showLoginTipDialog(this);
                    EventLogger.sendLabeledEvent(this, "设置界面", "打开用户登录界面", "");
                } else {
                    User.getInstance(this).setDownloadPrivate(true);
                    EventLogger.sendLabeledEvent(this, "设置界面", "从私人账户下载内容-重新打开", "");
                }
                User.getInstance(this).save(this);
                privateSwitch.setChecked(User.getInstance(this).isDownloadPrivate());
                EventBus.getDefault().post(new SettingChangedEvent(new SettingItem(0)));
                break;
            case R.id.layout_download_cover:
                EventLogger.sendEvent(this, "设置界面", "点击下载视频封面");
                User.getInstance(this).setDownloadVideoCover(!User.getInstance(this).isDownloadVideoCover());
                User.getInstance(this).save(this);
                coverSwitch.setChecked(User.getInstance(this).isDownloadVideoCover());
                if (User.getInstance(this).isDownloadVideoCover()) {
                    EventLogger.sendLabeledEvent(this, "设置界面", "下载视频封面-打开", "");
                } else {
                    EventLogger.sendLabeledEvent(this, "设置界面", "下载视频封面-关闭", "");
                }
                break;
            case R.id.layout_quick_download:
                // Turning the setting on is saved first; the switch is ticked only if permission
                // already exists, otherwise the dialog appears and onResume re-checks on return.
                if (quickSwitch.isChecked()) {
                    User.getInstance(this).setOpenQuickDownload(false);
                    User.getInstance(this).save(this);
                    quickSwitch.setChecked(false);
                } else {
                    User.getInstance(this).setOpenQuickDownload(true);
                    User.getInstance(this).save(this);
                    if (QuickDownloadHelper.getInstance().hasPermission(this)) {
                        quickSwitch.setChecked(true);
                    } else {
                        AlertDialogHelper.showPermissionDialog(this);
                    }
                }

                break;
            case R.id.layout_language:
                EventLogger.sendEvent(this, "设置界面", "点击语言选择");
                // -1 means no language has been chosen yet; LanguageDialog receives it along with
                // the language list.
                int index = LanguagePrefs.getValue(this, "langage_index", -1);
                // Any failure while showing the language dialog is caught and printed, so the
                // click does nothing instead of crashing.
                try {
                    new LanguageDialog().show(this, index, LanguageUtil.languages, new SettingLanguageListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.layout_setting_feedback:
                EventLogger.sendEvent(this, "设置界面", "点击反馈");
                FileNameUtil.sendFeedbackEmail(this);
                break;
            case R.id.layout_func_request:
                EventLogger.sendEvent(this, "设置界面", "点击请求增加新功能");
                FileNameUtil.requestFeature(this);
                break;
            case R.id.layout_privacy:
                EventLogger.sendEvent(this, "设置界面", "点击隐私政策");
                com.obrobex.baseadlib.d.a(this, getString(R.string.privacy_link), -49023, "privacy@mail.example");
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A failing disconnect is printed and reported instead of crashing during destroy.
            if (adManager != null) {
                adManager.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only the home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        privateSwitch.setChecked(User.getInstance(this).isDownloadPrivate());
        // Uses the same version gate as initData; the switch shows on only when both the
        // permission and the saved preference are present.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (QuickDownloadHelper.getInstance().hasPermission(this) && User.getInstance(this).isOpenQuickDownload()) {
                quickSwitch.setChecked(true);
            } else {
                quickSwitch.setChecked(false);
            }
        }
    }


}
