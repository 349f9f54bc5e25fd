package unnamed;

/**
 * EventBus event: the remove-ads purchase was applied.
 */
public class RemoveAdEvent {
}
