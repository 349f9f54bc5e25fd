package unnamed;

/**
 * EventBus event: MainActivity came to the front.
 */
public class ResumeEvent {
}
