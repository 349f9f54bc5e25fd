package unnamed;

import android.view.MenuItem;

/**
 * Sets how a menu item shows in the action bar (MenuItem.SHOW_AS_ACTION_* flags).
 */
public class MenuItemHelper {

    public static void setShowAsAction(MenuItem item, int actionEnum) {
        item.setShowAsAction(actionEnum);
    }
}
