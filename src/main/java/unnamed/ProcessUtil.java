/*
 * Gives the name of the current process, so callers can compare it with the package name to tell
 * which process they run in. A process name equal to the package name is the app's default
 * process.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Names of the running process and of the app package, to tell the main process from the
 * downloader service process.
 */
public class ProcessUtil {

    public static String getProcessName(Context context) {
        // From API 28 the platform reports the name directly, with no need to query running
        // processes.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                // Before API 28, the name comes from the running process entry whose pid matches
                // this process.
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // The result is "" when the service or the process list is unavailable, or no entry
        // matches, so callers must treat "" as unknown.
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
