package unnamed;

/**
 * EventBus event: the floating download button was tapped.
 */
public class FloatWindowEvent {
}
