package unnamed;

/**
 * EventBus event: the navigation drawer was opened.
 */
public class DrawerEvent {
}
