package unnamed;

/**
 * EventBus event: asks the download page to hide the Facebook card.
 */
public class HideFacebookEvent {
}
