package unnamed;

/**
 * What an adapter is asked to load: the ad slot's config.
 */
public class MediationRequest {
    private final AdConfig adConfig;

    public MediationRequest(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }
}
