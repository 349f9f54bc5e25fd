/*
 * Sends a POST for user data and publishes the user object from the reply as a settings change.
 * requestData skips a key equal to the previous one. LoginResponseCallback accepts only a usable
 * reply, and parseUserJson turns that reply's user object into a SettingItem posted on EventBus.
 */
package com.dralavia.videodownloaderforinstagram.ui.base;

import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.base.BaseActivity;
import com.dralavia.videodownloaderforinstagram.vo.User;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import unnamed.AssetReader;
import unnamed.PostRequest;
import unnamed.RequestCall;
import unnamed.RequestFactory;
import unnamed.SettingChangedEvent;
import unnamed.SettingItem;

public abstract class BaseLoginActivity extends BaseActivity {
    /**
     * Key of the most recent request that was sent. It is compared before each new request.
     */
    private String lastRequestKey = "";

    /**
     * Does nothing for null or empty text, or for JSON without a "user" object. A malformed body
     * is caught and only printed. Otherwise SettingItem(1) parses the user object and EventBus
     * subscribers receive it in a SettingChangedEvent.
     */
    final void parseUserJson(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject propsObj = new JSONObject(data);
            JSONObject userObj = propsObj.optJSONObject("user");
            if (userObj != null) {
                SettingItem item = new SettingItem(1);
                item.parseJson(userObj);
                EventBus.getDefault().post(new SettingChangedEvent(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    protected void requestData(final String keyStr) {
        // Only an exact repeat of the previous key is skipped, so the keys A, B, A send three
        // requests while A, A, B send two.
        if (lastRequestKey.equals(keyStr)) {
            return;
        }
        lastRequestKey = keyStr;


        // The URL, body and User-Agent come from the "getdata" asset, and the reply goes to
        // LoginResponseCallback.
        String body = AssetReader.readContent(getResources().getAssets(), "getdata");
        PostRequest request= RequestFactory.newRequest();
        request.setUrl(AssetReader.readUrl(getResources().getAssets(), "getdata"));
        request.addHeader("Cookie", User.getInstance(this).getUserCookie());
        request.addHeader("User-Agent", AssetReader.readUserAgent(getResources().getAssets(), "getdata"));
        request.setBody(body);
        ((RequestCall) request).build().execute(new LoginResponseCallback(this));
    }
}
