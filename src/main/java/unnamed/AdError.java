package unnamed;

/**
 * Why an ad slot got no ad; passed to CardAdCallback.onAdFailed.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
