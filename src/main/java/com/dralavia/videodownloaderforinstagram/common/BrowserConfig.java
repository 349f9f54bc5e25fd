package com.dralavia.videodownloaderforinstagram.common;

import android.content.Context;

/**
 * User agent and the scripts the Facebook page runs to hand video links to the app's
 * "FBDownloader" JavaScript bridge (processVideo(src, poster)).
 */
public class BrowserConfig {
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/83.0.4103.106 Mobile Safari/537.36";

    /**
     * Sends a video element's link when it starts to play.
     */
    private static final String VIDEO_SCRIPT = "javascript:(function(){var v=document.getElementsByTagName('video');"
            + "for(var i=0;i<v.length;i++){if(v[i].getAttribute('data-fbd')){continue;}v[i].setAttribute('data-fbd','1');"
            + "v[i].addEventListener('play',function(e){var s=e.target.currentSrc||e.target.src;"
            + "if(s&&s.indexOf('blob:')!=0){FBDownloader.processVideo(s,e.target.poster||'');}});}})()";

    /**
     * Sends the link kept in the data-store of the mobile site's inline videos when one is tapped.
     */
    private static final String INLINE_VIDEO_SCRIPT = "javascript:(function(){var v=document.querySelectorAll('[data-sigil~=\"inlineVideo\"]');"
            + "for(var i=0;i<v.length;i++){if(v[i].getAttribute('data-fbd')){continue;}v[i].setAttribute('data-fbd','1');"
            + "v[i].addEventListener('click',function(e){try{var d=JSON.parse(this.getAttribute('data-store'));"
            + "if(d&&d.src){FBDownloader.processVideo(d.src,'');}}catch(x){}});}})()";

    /**
     * Sends the target of the basic site's video_redirect links instead of opening them.
     */
    private static final String REDIRECT_LINK_SCRIPT = "javascript:(function(){var a=document.querySelectorAll('a[href*=\"video_redirect\"]');"
            + "for(var i=0;i<a.length;i++){if(a[i].getAttribute('data-fbd')){continue;}a[i].setAttribute('data-fbd','1');"
            + "a[i].addEventListener('click',function(e){var m=/[?&]src=([^&]+)/.exec(this.href);"
            + "if(m){e.preventDefault();FBDownloader.processVideo(decodeURIComponent(m[1]),'');}});}})()";

    public static String getDefaultUserAgent(Context context) {
        return DEFAULT_USER_AGENT;
    }

    public static String getInjectScript(Context context) {
        return VIDEO_SCRIPT;
    }

    public static String getSecondaryScript(Context context) {
        return INLINE_VIDEO_SCRIPT;
    }

    public static String getTertiaryScript(Context context) {
        return REDIRECT_LINK_SCRIPT;
    }
}
