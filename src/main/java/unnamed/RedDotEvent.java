package unnamed;

/**
 * EventBus event that shows or hides the red dot on the history tab.
 */
public class RedDotEvent {
    public final boolean show;

    public RedDotEvent(boolean show) {
        this.show = show;
    }
}
