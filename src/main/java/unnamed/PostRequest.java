package unnamed;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request that posts its body as a form; with no body it is sent as a GET.
 */
public class PostRequest extends RequestCall {
    private String body;

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    protected void applyMethod(Request.Builder builder) {
        if (TextUtils.isEmpty(body)) {
            builder.get();
        } else {
            builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), body));
        }
    }
}
