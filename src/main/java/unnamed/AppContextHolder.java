package unnamed;

import android.content.Context;

/**
 * The application context for code that has no context of its own. Set by StartupInitializer.
 */
public class AppContextHolder {
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
