package unnamed;

/**
 * EventBus event: asks the download page to clear the URL field focus.
 */
public class ClearFocusEvent {
}
