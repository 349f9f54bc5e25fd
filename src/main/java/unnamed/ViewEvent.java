package unnamed;

/**
 * EventBus event about an ad view: 0 = banner state changed, 2 = card ad loaded.
 */
public class ViewEvent {
    public final int type;

    public ViewEvent(int type) {
        this.type = type;
    }
}
