package unnamed;

/**
 * EventBus event: asks open screens to finish (app restart).
 */
public class FinishEvent {
}
