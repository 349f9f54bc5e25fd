package com.dralavia.videodownloaderforinstagram.fragment;

/**
 * Fetch callback for a highlight fetched through the API: the body goes to fetchStoryHtml with the
 * highlight id. Code 1 fills the result card on success, as on the private-link path.
 */
class StoryCallback extends PrivateParseCallback {

    StoryCallback(SmallDownloadFragment fragment, String url, String highlightId) {
        super(fragment, url, highlightId);
    }

    @Override
    boolean parse(String body) {
        return host.fetchStoryHtml(url, body, pageTitle);
    }
}
