package unnamed;

/**
 * EventBus event: the parsed page data of the download page was updated.
 */
public class HtmlUpdateEvent {
}
