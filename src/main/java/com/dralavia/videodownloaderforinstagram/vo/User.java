/*
 * Keeps app-wide settings and state in one process-wide instance, loaded once from the private
 * "user" preferences file and written back only by save. getInstance creates and loads the
 * instance on the first call, so every later caller shares the same fields, and setters change
 * only memory until save runs. load and save use the field's own name as each key, and each
 * field's initial value is the default when its key is absent. save writes every field in one
 * apply, so it replaces all these keys in the file with the current in-memory values.
 */
package com.dralavia.videodownloaderforinstagram.vo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide settings and state, kept in the "user" SharedPreferences file; call save after changes.
 */
public class User {
    /**
     * load and save both open this name, so renaming it makes the next start read an empty file
     * and fall back to every default.
     */
    private static final String PREFS_NAME = "user";
    /**
     * Set once inside the synchronized getInstance and never reset, so it lives for the whole
     * process.
     */
    private static User instance;

    /**
     * Each initializer is also the default load uses when the key is missing. Changing one alters
     * what installs without that key see, but not installs that have already saved it.
     */
    private String bigCard = "";
    private String full = "";
    /**
     * All int fields start at 0, and the four long fields start at 0L.
     */
    private int currentModule = 0;
    private String downloadDir = "";
    private String newDownloadPath = "";
    private int downloadFinishedNumber = 0;
    private int fileLocation = 0;
    private int isShowNightModeRed = 0;
    private String lastSetDate = "";
    private long lastShowFullAdTime = 0L;
    private long openAppTimes = 0L;
    private String removeAdPrice = "";
    private String removeAdOriginalPrice = "";
    private String userCookie = "";
    private String username = "";
    private String userFullName = "";
    private String userPic = "";
    private int screenOrientation = 0;
    private long fabricErrorTime = 0L;
    private long gaErrorTime = 0L;
    private boolean debugEnable = false;
    private boolean downloadPrivate = false;
    private boolean downloadVideoCover = false;
    private boolean downloaded = false;
    /**
     * enableFabric, enableGa, guideFacebook and openQuickDownload start true; every other boolean
     * starts false.
     */
    private boolean enableFabric = true;
    private boolean enableGa = true;
    private boolean enableShowName = false;
    private boolean guideFacebook = true;
    private boolean hasShowFacebookVideoDialog = false;
    private boolean haveLoginScale = false;
    private boolean mute = false;
    private boolean newUser = false;
    private boolean nightMode = false;
    private boolean openOldLoginGuid = false;
    private boolean openOldRateTest = false;
    private boolean openQuickDownload = true;
    private boolean removeAd = false;
    private boolean showRateDialog = false;
    private boolean showRedDot = false;
    private boolean smallDownloadCard = false;
    private boolean testLoginDialog = false;
    private boolean testNewRatePlan = false;
    private boolean testPermissionForNew = false;

    /**
     * Private, so the only way to get an instance is getInstance, which guarantees load has run.
     */
    private User() {
    }

    /**
     * The class lock means concurrent first calls create and load the instance only once.
     */
    public static synchronized User getInstance(Context context) {
        if (instance == null) {
            instance = new User();
            // The application context is used only to open the preferences and is not kept. save
            // takes its own context on each call.
            instance.load(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each read passes the field's current value as the default. The getter type must match the
     * one save uses for the same key, because SharedPreferences throws ClassCastException when a
     * key was stored with a different type. A new field needs a line here and in save under the
     * same key, or it is either never restored or never stored.
     */
    private void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        bigCard = sp.getString("bigCard", bigCard);
        full = sp.getString("full", full);
        currentModule = sp.getInt("currentModule", currentModule);
        downloadDir = sp.getString("downloadDir", downloadDir);
        newDownloadPath = sp.getString("newDownloadPath", newDownloadPath);
        downloadFinishedNumber = sp.getInt("downloadFinishedNumber", downloadFinishedNumber);
        fileLocation = sp.getInt("fileLocation", fileLocation);
        isShowNightModeRed = sp.getInt("isShowNightModeRed", isShowNightModeRed);
        lastSetDate = sp.getString("lastSetDate", lastSetDate);
        lastShowFullAdTime = sp.getLong("lastShowFullAdTime", lastShowFullAdTime);
        openAppTimes = sp.getLong("openAppTimes", openAppTimes);
        removeAdPrice = sp.getString("removeAdPrice", removeAdPrice);
        removeAdOriginalPrice = sp.getString("removeAdOriginalPrice", removeAdOriginalPrice);
        userCookie = sp.getString("userCookie", userCookie);
        username = sp.getString("username", username);
        userFullName = sp.getString("userFullName", userFullName);
        userPic = sp.getString("userPic", userPic);
        screenOrientation = sp.getInt("screenOrientation", screenOrientation);
        fabricErrorTime = sp.getLong("fabricErrorTime", fabricErrorTime);
        gaErrorTime = sp.getLong("gaErrorTime", gaErrorTime);
        // Booleans from here down are read with getBoolean and written with putBoolean, in the
        // same order in both methods.
        debugEnable = sp.getBoolean("debugEnable", debugEnable);
        downloadPrivate = sp.getBoolean("downloadPrivate", downloadPrivate);
        downloadVideoCover = sp.getBoolean("downloadVideoCover", downloadVideoCover);
        downloaded = sp.getBoolean("downloaded", downloaded);
        enableFabric = sp.getBoolean("enableFabric", enableFabric);
        enableGa = sp.getBoolean("enableGa", enableGa);
        enableShowName = sp.getBoolean("enableShowName", enableShowName);
        guideFacebook = sp.getBoolean("guideFacebook", guideFacebook);
        hasShowFacebookVideoDialog = sp.getBoolean("hasShowFacebookVideoDialog", hasShowFacebookVideoDialog);
        haveLoginScale = sp.getBoolean("haveLoginScale", haveLoginScale);
        mute = sp.getBoolean("mute", mute);
        newUser = sp.getBoolean("newUser", newUser);
        nightMode = sp.getBoolean("nightMode", nightMode);
        openOldLoginGuid = sp.getBoolean("openOldLoginGuid", openOldLoginGuid);
        openOldRateTest = sp.getBoolean("openOldRateTest", openOldRateTest);
        openQuickDownload = sp.getBoolean("openQuickDownload", openQuickDownload);
        removeAd = sp.getBoolean("removeAd", removeAd);
        showRateDialog = sp.getBoolean("showRateDialog", showRateDialog);
        showRedDot = sp.getBoolean("showRedDot", showRedDot);
        smallDownloadCard = sp.getBoolean("smallDownloadCard", smallDownloadCard);
        testLoginDialog = sp.getBoolean("testLoginDialog", testLoginDialog);
        testNewRatePlan = sp.getBoolean("testNewRatePlan", testNewRatePlan);
        testPermissionForNew = sp.getBoolean("testPermissionForNew", testPermissionForNew);
    }

    /**
     * Synchronized on the instance, so two saves do not interleave their editors. apply updates
     * the in-memory preferences at once and writes to disk in the background.
     */
    public synchronized void save(Context context) {
        // One editor holds every key, so the file receives them all as a single change.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("bigCard", bigCard)
                .putString("full", full)
                .putInt("currentModule", currentModule)
                .putString("downloadDir", downloadDir)
                .putString("newDownloadPath", newDownloadPath)
                .putInt("downloadFinishedNumber", downloadFinishedNumber)
                .putInt("fileLocation", fileLocation)
                .putInt("isShowNightModeRed", isShowNightModeRed)
                .putString("lastSetDate", lastSetDate)
                .putLong("lastShowFullAdTime", lastShowFullAdTime)
                .putLong("openAppTimes", openAppTimes)
                .putString("removeAdPrice", removeAdPrice)
                .putString("removeAdOriginalPrice", removeAdOriginalPrice)
                .putString("userCookie", userCookie)
                .putString("username", username)
                .putString("userFullName", userFullName)
                .putString("userPic", userPic)
                .putInt("screenOrientation", screenOrientation)
                .putLong("fabricErrorTime", fabricErrorTime)
                .putLong("gaErrorTime", gaErrorTime)
                .putBoolean("debugEnable", debugEnable)
                .putBoolean("downloadPrivate", downloadPrivate)
                .putBoolean("downloadVideoCover", downloadVideoCover)
                .putBoolean("downloaded", downloaded)
                .putBoolean("enableFabric", enableFabric)
                .putBoolean("enableGa", enableGa)
                .putBoolean("enableShowName", enableShowName)
                .putBoolean("guideFacebook", guideFacebook)
                .putBoolean("hasShowFacebookVideoDialog", hasShowFacebookVideoDialog)
                .putBoolean("haveLoginScale", haveLoginScale)
                .putBoolean("mute", mute)
                .putBoolean("newUser", newUser)
                .putBoolean("nightMode", nightMode)
                .putBoolean("openOldLoginGuid", openOldLoginGuid)
                .putBoolean("openOldRateTest", openOldRateTest)
                .putBoolean("openQuickDownload", openQuickDownload)
                .putBoolean("removeAd", removeAd)
                .putBoolean("showRateDialog", showRateDialog)
                .putBoolean("showRedDot", showRedDot)
                .putBoolean("smallDownloadCard", smallDownloadCard)
                .putBoolean("testLoginDialog", testLoginDialog)
                .putBoolean("testNewRatePlan", testNewRatePlan)
                .putBoolean("testPermissionForNew", testPermissionForNew)
                .apply();
    }

    public String getBigCard() {
        return bigCard;
    }

    /**
     * Like every setter here, this changes only the in-memory value, which reaches the file on the
     * next save.
     */
    public void setBigCard(String bigCard) {
        this.bigCard = bigCard;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public int getCurrentModule() {
        return currentModule;
    }

    public void setCurrentModule(int currentModule) {
        this.currentModule = currentModule;
    }

    /**
     * Returned exactly as stored: "" until set, with no trailing "/" added here.
     */
    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public String getNewDownloadPath() {
        return newDownloadPath;
    }

    public void setNewDownloadPath(String newDownloadPath) {
        this.newDownloadPath = newDownloadPath;
    }

    public int getDownloadFinishedNumber() {
        return downloadFinishedNumber;
    }

    /**
     * Any int is accepted, with no bounds check.
     */
    public void setDownloadFinishedNumber(int downloadFinishedNumber) {
        this.downloadFinishedNumber = downloadFinishedNumber;
    }

    public int getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(int fileLocation) {
        this.fileLocation = fileLocation;
    }

    public int getIsShowNightModeRed() {
        return isShowNightModeRed;
    }

    public void setIsShowNightModeRed(int isShowNightModeRed) {
        this.isShowNightModeRed = isShowNightModeRed;
    }

    public String getLastSetDate() {
        return lastSetDate;
    }

    public void setLastSetDate(String lastSetDate) {
        this.lastSetDate = lastSetDate;
    }

    public long getLastShowFullAdTime() {
        return lastShowFullAdTime;
    }

    public void setLastShowFullAdTime(long lastShowFullAdTime) {
        this.lastShowFullAdTime = lastShowFullAdTime;
    }

    /**
     * A long, so it cannot overflow in practice and is stored with putLong.
     */
    public long getOpenAppTimes() {
        return openAppTimes;
    }

    public void setOpenAppTimes(long openAppTimes) {
        this.openAppTimes = openAppTimes;
    }

    public String getRemoveAdPrice() {
        return removeAdPrice;
    }

    public void setRemoveAdPrice(String removeAdPrice) {
        this.removeAdPrice = removeAdPrice;
    }

    public String getRemoveAdOriginalPrice() {
        return removeAdOriginalPrice;
    }

    public void setRemoveAdOriginalPrice(String removeAdOriginalPrice) {
        this.removeAdOriginalPrice = removeAdOriginalPrice;
    }

    public String getUserCookie() {
        return userCookie;
    }

    /**
     * Stores the raw string. An empty value parsed by Cookie.parseCookie gives a cookie with no
     * pairs, for which isSupportGetData is false.
     */
    public void setUserCookie(String userCookie) {
        this.userCookie = userCookie;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Stored as given; nothing here clears the cookie or the other account fields with it.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setFabricErrorTime(long fabricErrorTime) {
        this.fabricErrorTime = fabricErrorTime;
    }

    public void setGaErrorTime(long gaErrorTime) {
        this.gaErrorTime = gaErrorTime;
    }

    /**
     * Defaults to false and, like the other flags, changes only through its setter and save.
     */
    public boolean isDebugEnable() {
        return debugEnable;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public boolean isDownloadPrivate() {
        return downloadPrivate;
    }

    public void setDownloadPrivate(boolean downloadPrivate) {
        this.downloadPrivate = downloadPrivate;
    }

    public boolean isDownloadVideoCover() {
        return downloadVideoCover;
    }

    public void setDownloadVideoCover(boolean downloadVideoCover) {
        this.downloadVideoCover = downloadVideoCover;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isEnableFabric() {
        return enableFabric;
    }

    public void setEnableFabric(boolean enableFabric) {
        this.enableFabric = enableFabric;
    }

    public void setEnableGa(boolean enableGa) {
        this.enableGa = enableGa;
    }

    /**
     * This class has no setter for this flag, so the value comes only from the stored file or its
     * false default.
     */
    public boolean isEnableShowName() {
        return enableShowName;
    }

    public boolean isGuideFacebook() {
        return guideFacebook;
    }

    public void setGuideFacebook(boolean guideFacebook) {
        this.guideFacebook = guideFacebook;
    }

    /**
     * Read-only here as well: the stored value, else false.
     */
    public boolean isHasShowFacebookVideoDialog() {
        return hasShowFacebookVideoDialog;
    }

    public boolean isHaveLoginScale() {
        return haveLoginScale;
    }

    public void setHaveLoginScale(boolean haveLoginScale) {
        this.haveLoginScale = haveLoginScale;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Read-only here: the stored value, else false.
     */
    public boolean isOpenOldLoginGuid() {
        return openOldLoginGuid;
    }

    public boolean isOpenOldRateTest() {
        return openOldRateTest;
    }

    public void setOpenOldRateTest(boolean openOldRateTest) {
        this.openOldRateTest = openOldRateTest;
    }

    /**
     * The only getter whose default is true, besides isEnableFabric and isGuideFacebook.
     */
    public boolean isOpenQuickDownload() {
        return openQuickDownload;
    }

    public void setOpenQuickDownload(boolean openQuickDownload) {
        this.openQuickDownload = openQuickDownload;
    }

    /**
     * Defaults to false until set and saved.
     */
    public boolean isRemoveAd() {
        return removeAd;
    }

    public void setRemoveAd(boolean removeAd) {
        this.removeAd = removeAd;
    }

    public boolean isShowRateDialog() {
        return showRateDialog;
    }

    public void setShowRateDialog(boolean showRateDialog) {
        this.showRateDialog = showRateDialog;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public void setSmallDownloadCard(boolean smallDownloadCard) {
        this.smallDownloadCard = smallDownloadCard;
    }

    /**
     * Read-only here: the stored value, else false.
     */
    public boolean isTestLoginDialog() {
        return testLoginDialog;
    }

    /**
     * Read-only here, like isTestLoginDialog: the stored value, else false.
     */
    public boolean isTestNewRatePlan() {
        return testNewRatePlan;
    }

    /**
     * Changes memory only; the flag is written to the file by save and read back by load on the
     * next start.
     */
    public void setTestPermissionForNew(boolean testPermissionForNew) {
        this.testPermissionForNew = testPermissionForNew;
    }

}
