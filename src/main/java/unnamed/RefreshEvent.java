package unnamed;

/**
 * EventBus event: the history list changed and its menu must be rebuilt.
 */
public class RefreshEvent {
}
