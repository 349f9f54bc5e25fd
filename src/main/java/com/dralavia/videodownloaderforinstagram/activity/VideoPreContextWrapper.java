/*
 * Base context wrapper for VideoPreActivity that answers AUDIO_SERVICE lookups from the
 * application context and passes every other service, or a lookup that threw, to the wrapped
 * context.
 */
package com.dralavia.videodownloaderforinstagram.activity;

import android.content.Context;
import android.content.ContextWrapper;

class VideoPreContextWrapper extends ContextWrapper {
    final VideoPreActivity activity;

    VideoPreContextWrapper(VideoPreActivity activity, Context base) {
        super(base);
        this.activity = activity;
    }

    @Override
    public Object getSystemService(String name) {
        try {
            // 音频服务从 application context 获取
            if (AUDIO_SERVICE.equals(name)) {
                // If this lookup throws, the exception is printed and the wrapped context is asked
                // instead.
                return getApplicationContext().getSystemService(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getSystemService(name);
    }
}
