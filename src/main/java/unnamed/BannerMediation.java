package unnamed;

/**
 * Adapter for a banner (or small native banner): its load delivers the banner view to the listener.
 */
public abstract class BannerMediation extends Mediation {
}
