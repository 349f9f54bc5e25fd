package unnamed;

/**
 * Why an adapter could not load its ad.
 */
public class MediationError {
    private final String message;

    public MediationError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
