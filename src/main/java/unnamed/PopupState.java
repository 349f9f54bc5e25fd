package unnamed;

import com.dralavia.videodownloaderforinstagram.MainActivity;

/**
 * Says whether a login prompt may pop up now. It may only while MainActivity is in front;
 * otherwise the prompt is skipped and MainActivity retries it on its next resume.
 */
public class PopupState {
    private static PopupState instance;

    public static PopupState getInstance() {
        if (instance == null) {
            instance = new PopupState();
        }
        return instance;
    }

    public boolean isBlocked() {
        return !MainActivity.isResumed;
    }
}
