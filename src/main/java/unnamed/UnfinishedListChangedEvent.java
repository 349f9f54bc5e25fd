package unnamed;

/**
 * EventBus event: the list of unfinished downloads was reloaded or changed.
 */
public class UnfinishedListChangedEvent {
}
