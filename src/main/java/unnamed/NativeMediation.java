package unnamed;

/**
 * Adapter for a native card: its load delivers the finished ad view to the listener.
 */
public abstract class NativeMediation extends Mediation {
}
