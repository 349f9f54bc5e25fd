/*
 * Handles the callbacks of one afinal HTTP download and turns them into updates on the shared
 * DownloadTaskVo, calls to every DownloadProgressListener registered in App.progressListeners, and
 * EventBus posts. onLoading turns byte counts into a percent and watches the task's cancel flag.
 * onSuccess hands the downloaded file to onDownloadComplete, which drops a ".tmp" suffix and
 * announces the result. onFailure removes partial files and either schedules a retry or reports
 * the error once retries run out. The task object is shared, so its status, progress, retryTime
 * and cancelDownload fields are both read and written here.
 */
package com.dralavia.videodownloaderforinstagram.common;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralavia.videodownloaderforinstagram.App;
import com.dralavia.videodownloaderforinstagram.R;
import com.dralavia.videodownloaderforinstagram.util.Analytics;
import com.dralavia.videodownloaderforinstagram.util.DimenUtil;
import com.dralavia.videodownloaderforinstagram.util.DownloadNotifier;
import com.dralavia.videodownloaderforinstagram.event.DownloadStartEvent;
import com.dralavia.videodownloaderforinstagram.event.DownloadStateEvent;
import com.dralavia.videodownloaderforinstagram.event.DownloadTaskEvent;
import com.dralavia.videodownloaderforinstagram.listener.DownloadProgressListener;
import com.dralavia.videodownloaderforinstagram.vo.DownloadTaskVo;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

public class MyDownloadListener extends AjaxCallBack {

    private Context context;
    private String downloadUrl = "";
    private boolean started = false;
    private DownloadTaskVo task;
    /**
     * Last computed percent, kept between onLoading calls, so the log in onLoading prints the
     * previous value before it is updated.
     */
    private int percent;

    @Override
    public void onSuccess(Object t) {
        // The cast expects the afinal result to be a File.
        onDownloadComplete((File) t);
    }

    public MyDownloadListener(String url, Context context, DownloadTaskVo task) {
        downloadUrl = url;
        this.context = context;
        this.task = task;
        started = false;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);

        Log.e("-download-onFailure--", errorNo + " onFailure " + strMsg);

        // Failure marks progress as -1 first; the cancel branch below then overwrites it with 100.
        task.progress = -1;

        // Both the temporary and the final path come from mVideoUrl. Deletion errors are caught so
        // that the status updates below still run.
        try {
            File fileTmp = new File(DimenUtil.getTempFilePath(context, task.mVideoUrl));
            File file = new File(DimenUtil.getVideoFilePath(context, task.mVideoUrl));
            fileTmp.delete();
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A cancelled task ends with no error report to listeners. Its cancel flag is cleared so
        // the same task object can be started again.
        if (task.cancelDownload) {
            task.progress = 100;
            task.cancelDownload = false;
            task.status = 13;
            EventBus.getDefault().post(new DownloadStateEvent(false));

        } else {
            // For example, with retryTime 1 a failure posts a DownloadStartEvent and lowers it to
            // 0. The next failure reaches this branch, notifies listeners of the error, and leaves
            // retryTime at -1.
            if (task.retryTime <= 0) {
                if (!task.cancelDownload) {
                    task.status = 13;
                    Message message = new Message();
                    message.what = 7;
                    message.obj = task;
                    for (String key : App.getInstance().progressListeners.keySet()) {
                        DownloadProgressListener listener = App.getInstance().progressListeners.get(key);
                        if (null != listener) {
                            listener.onDownloadError(task);
                        }
                    }
                }
                EventBus.getDefault().post(new DownloadTaskEvent(task));

                Analytics.sendEvent(context, "下载页面", "用户下载视频失败，重试次数用尽", errorNo + "-" + strMsg);
            } else {
                // 15: waiting for a retry
                task.status = 15;
                Log.e("--retry--", "" + task.retryTime);
                EventBus.getDefault().post(new DownloadStartEvent(task.url, true));

                Analytics.sendEvent(context, "下载页面", "用户下载视频失败，重试次数" + (3 - task.retryTime), errorNo + "-" + strMsg);
            }
            // Runs after both branches, so every failure that is not a cancel uses up one retry.
            task.retryTime--;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onDownloadComplete(File t) {
        File result = t;
        super.onSuccess(result);

        String path = result.getAbsolutePath();

        // String.replace removes every ".tmp" in the path, not only the suffix. For example,
        // "/a/clip.tmp" becomes "/a/clip".
        if (!TextUtils.isEmpty(path) && path.endsWith(".tmp")) {
            path = path.replace(".tmp", "");
        }
        result.renameTo(new File(path));

        // A download that completes after being cancelled only sets its progress to 100. No event,
        // toast, listener call or notification follows.
        if (task.cancelDownload) {
            task.progress = 100;
        } else {
            Message message = new Message();
            message.what = 5;
            message.obj = task;
            task.status = 13;

            task.progress = 100;
            EventBus.getDefault().post(new DownloadTaskEvent(task));

            //send gallery
            DimenUtil.addToGallery(context, path);

            Toast.makeText(context, context.getResources().getString(R.string.toast_video_save_finish), Toast.LENGTH_LONG).show();
            for (String key : App.getInstance().progressListeners.keySet()) {
                DownloadProgressListener listener = App.getInstance().progressListeners.get(key);
                if (null != listener) {
                    listener.onDownloadSuccess(task);
                }
            }

            DownloadNotifier.getInstance().notifyDownloadFinished(context);

            Analytics.sendEvent(context, "下载页面", "用户下载视频成功", "");
        }
    }

    @Override
    public void onLoading(long count, long current) {
        super.onLoading(count, current);

        // Cancellation is checked on each progress callback. The handler is stopped and partial
        // files are removed only when httpHandler is set.
        if (task.cancelDownload) {
            if (task.httpHandler != null) {
                task.httpHandler.stop();

                task.progress = 0;
                task.status = 13;

                try {
                    File fileTmp = new File(DimenUtil.getTempFilePath(context, task.mVideoUrl));
                    File file = new File(DimenUtil.getVideoFilePath(context, task.mVideoUrl));
                    fileTmp.delete();
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e("progress = ", "" + percent);

            // A zero count reports 100 instead of dividing by zero. Otherwise, for example,
            // 2,500,000 of 10,000,000 bytes gives 25.
            if (current == count || count == 0) {
                percent = 100;
            } else {
                // Float division, then the int cast cuts off the fraction, so 999 of 1000 bytes
                // gives 99, not 100.
                int curProgress = (int) ((float) current / (float) count * 100);
                percent = curProgress;
            }

            // The task's progress is updated on every callback, but listeners hear about it only
            // while the status is 10.
            task.progress = percent;
            // 10: downloading
            if (task.status == 10) {
                Message message = new Message();
                message.what = 10;
                message.arg1 = percent;
                task.status = 10;
                for (String key : App.getInstance().progressListeners.keySet()) {
                    DownloadProgressListener listener = App.getInstance().progressListeners.get(key);
                    if (null != listener) {
                        listener.onDownloadProgress(task, percent);
                    }
                }
            }
        }
    }
}
