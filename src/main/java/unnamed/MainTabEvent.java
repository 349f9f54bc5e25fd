package unnamed;

/**
 * EventBus event asking MainActivity to show the tab at position.
 */
public class MainTabEvent {
    public final int position;

    public MainTabEvent(int position) {
        this.position = position;
    }
}
