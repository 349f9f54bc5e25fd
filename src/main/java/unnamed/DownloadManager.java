/*
 * A process-wide singleton built on the application context. addTask filters links and then posts
 * each task to the main looper. As a result, handleTask, the waiting queue and every
 * DownloadListener call run on the main thread, in posting order. The listener lists are
 * copy-on-write, so registering or removing a listener while a loop is iterating does not disturb
 * that loop.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dralavia.videodownloaderforinstagram.MainActivity;
import com.dralavia.videodownloaderforinstagram.util.DebugLogger;
import com.dralavia.videodownloaderforinstagram.util.RemoteConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link queue (not util.DownloadManager, which downloads files). addTask checks a task's link
 * and hands it on the main thread to the download page (DownloadListener), which parses it.
 * Tasks that come before the page is listening wait and are handed on when it registers. A
 * clipboard link that comes while the app is not in front also tells the NotificationListeners.
 */
public class DownloadManager {
    private static DownloadManager instance;

    /**
     * The application context keeps the singleton from holding on to an activity.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A plain list with no lock, because it is only read or changed inside runnables on the main
     * looper.
     */
    private final List<DownloadTask> waitingTasks = new ArrayList<>();
    private final List<DownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<NotificationListener> notificationListeners = new CopyOnWriteArrayList<>();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * True for a link on one of the supported hosts.
     */
    public boolean isSupportedUrl(String url) {
        return RemoteConfig.isSupportedUrl(context, url);
    }

    public void addTask(final DownloadTask task) {
        // A null task is logged with the link "null" and dropped before anything is posted.
        if (task == null || !isSupportedUrl(task.getUrl())) {
            DebugLogger.log(context, "DownloadManager: unsupported link dropped, "
                    + (task == null ? null : task.getUrl()));
            return;
        }
        // The task is posted even when the caller is already on the main thread, so it is handled
        // after the current message finishes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleTask(task);
            }
        });
    }

    private void handleTask(DownloadTask task) {
        DebugLogger.log(context, "DownloadManager: task type=" + task.getType() + " url=" + task.getUrl());
        // The notification is sent whether or not a download listener exists, before the task is
        // queued or dispatched.
        if (task.getType() == 2 && !MainActivity.isResumed) {
            for (NotificationListener listener : notificationListeners) {
                listener.onSendNotification();
            }
        }
        // With no listener, the task waits for addDownloadListener.
        if (downloadListeners.isEmpty()) {
            // one waiting task per link: a newer task for the same link replaces the older one
            Iterator<DownloadTask> it = waitingTasks.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(it.next().getUrl(), task.getUrl())) {
                    it.remove();
                }
            }
            waitingTasks.add(task);
            return;
        }
        dispatch(task);
    }

    private void dispatch(DownloadTask task) {
        // All listeners receive the same result object.
        UrlCheckResult result = new UrlCheckResult(task.getUrl());
        for (DownloadListener listener : downloadListeners) {
            listener.onUrlChecked(result);
        }
    }

    public void addDownloadListener(DownloadListener listener) {
        // A listener that is already registered is not added twice, so it never gets a task twice.
        if (listener == null || downloadListeners.contains(listener)) {
            return;
        }
        downloadListeners.add(listener);
        // The flush is posted rather than run directly, so waiting tasks are delivered after tasks
        // that were already posted. The queue is copied and cleared before any listener runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If every listener was removed before this runs, the tasks stay queued for the
                // next registration.
                if (downloadListeners.isEmpty()) {
                    return;
                }
                List<DownloadTask> tasks = new ArrayList<>(waitingTasks);
                waitingTasks.clear();
                for (DownloadTask task : tasks) {
                    dispatch(task);
                }
            }
        });
    }

    public void removeDownloadListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public void addProgressListener(ProgressListener listener) {
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void addListener(NotificationListener listener) {
        if (listener != null && !notificationListeners.contains(listener)) {
            notificationListeners.add(listener);
        }
    }

    public void removeListener(NotificationListener listener) {
        notificationListeners.remove(listener);
    }
}
