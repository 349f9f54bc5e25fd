package unnamed;

/**
 * EventBus event for the history selection toolbar: the type says which action was taken.
 */
public class ActionEvent {
    public static final int ACTION_EDIT = 0;
    public static final int ACTION_SELECT_ALL = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_CANCEL = 3;
    /** MainActivity enters selection mode (the same as tapping iv_download). */
    public static final int ACTION_START_SELECT = 4;
    /** MainActivity leaves selection mode (the same as tapping iv_cancel). */
    public static final int TYPE_DISMISS = 5;

    private final int type;
    private final boolean visible;

    public ActionEvent(int type) {
        this(type, false);
    }

    public ActionEvent(int type, boolean visible) {
        this.type = type;
        this.visible = visible;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }
}
