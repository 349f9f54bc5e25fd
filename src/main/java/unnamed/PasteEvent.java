package unnamed;

/**
 * EventBus event: asks the download page to paste the last copied link.
 */
public class PasteEvent {
}
