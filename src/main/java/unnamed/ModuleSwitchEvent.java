package unnamed;

/**
 * EventBus event telling the download page which module (0 Instagram, 1 Facebook) was picked.
 */
public class ModuleSwitchEvent {
    public final int module;

    public ModuleSwitchEvent(int module) {
        this.module = module;
    }
}
