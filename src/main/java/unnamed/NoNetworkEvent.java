package unnamed;

/**
 * EventBus event: a download could not start because there is no network.
 */
public class NoNetworkEvent {
}
