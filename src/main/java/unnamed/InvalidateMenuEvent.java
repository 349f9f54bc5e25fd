package unnamed;

/**
 * EventBus event: asks the download page to rebuild the options menu.
 */
public class InvalidateMenuEvent {
}
