package unnamed;

/**
 * EventBus event: a setting or the logged-in profile changed; info says where it came from.
 */
public class SettingChangedEvent {
    public final SettingItem info;

    public SettingChangedEvent(SettingItem info) {
        this.info = info;
    }
}
