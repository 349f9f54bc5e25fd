package unnamed;

import android.content.Context;

/**
 * First step of App.onCreate in every process: holds the application context and loads the
 * config store.
 */
public class StartupInitializer {

    public static void init(Context context) {
        AppContextHolder.setContext(context);
        ConfigStore.init(context);
    }
}
