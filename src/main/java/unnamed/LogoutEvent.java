package unnamed;

/**
 * EventBus event: the Instagram session expired and the user must be logged out.
 */
public class LogoutEvent {
}
