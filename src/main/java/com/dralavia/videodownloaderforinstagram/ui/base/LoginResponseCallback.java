/*
 * Receives the reply to BaseLoginActivity.requestData and forwards only a usable body to
 * parseUserJson. A 200 response is read as a string through the base callback, any other code
 * becomes its number as text, and errors are ignored.
 */
package com.dralavia.videodownloaderforinstagram.ui.base;

import okhttp3.Call;
import okhttp3.Response;

import unnamed.BaseStringCallback;

class LoginResponseCallback extends BaseStringCallback {
    final BaseLoginActivity activity;

    LoginResponseCallback(BaseLoginActivity activity) {
        this.activity = activity;
    }



    /**
     * Failures are ignored, so settings stay as they were and lastRequestKey still blocks an
     * immediate retry with the same key.
     */
    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(String response, int id) {
        // This filters out the "" and the three-digit status strings that parseResponseBody returns;
        // for example, "404" has length 3.
        if (response != null && response.length() > 3) {
            activity.parseUserJson(response);
        }
    }

    @Override
    public String parseResponseBody(Response response, int i) {
        if (response == null) {
            return "";
        }
        // Only status 200 reads the body. A 200 body of three characters or fewer, such as "{}",
        // is still dropped by onResponse.
        if (response.code() == 200) {
            return super.parseResponseBody(response, i);
        }
        return response.code() + "";
    }
}
