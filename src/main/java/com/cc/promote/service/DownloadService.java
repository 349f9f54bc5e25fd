/*
 * Runs update checks and file downloads off the main thread. Each start of the service launches a
 * new thread with a CheckUpdateTask, and downloadImages launches one with an ImageDownloadTask;
 * both tasks are given this service. downloadFile is the blocking HTTP helper that saves a URL's
 * body into a file and reports the file's path.
 */
package com.cc.promote.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    private final int count = 0;

    /**
     * Created in the constructor and bound to this service.
     */
    Handler handler;

    public DownloadService() {
        handler = new DownloadHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("checkUpdate", "start.....");
        checkUpdate(this);
    }

    /**
     * synchronized only guards starting the thread. Each call still starts a separate task thread,
     * so overlapping starts run checks in parallel.
     */
    public synchronized void checkUpdate(Context context) {
        Thread thread = new Thread(new CheckUpdateTask(this, context));
        thread.start();
    }


    public void downloadImages(Context context) {
        Thread thread = new Thread(new ImageDownloadTask(this, context));
        thread.start();
    }


    /**
     * Returns the file's absolute path only when the server answers 200 and the whole body is
     * copied. Any other status returns null and leaves the file untouched. An exception or error
     * returns null after the partly written file is deleted. The call blocks, so it belongs on a
     * worker thread.
     */
    final String downloadFile(String fileUrl, File file) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            // Connection attempts give up after 10 s, and each read gives up after 30 s without
            // data.
            int timeoutConnection = 10 * 1000;
            urlConnection.setConnectTimeout(timeoutConnection);
            int timeoutSocket = 30 * 1000;
            urlConnection.setReadTimeout(timeoutSocket);

            urlConnection.setRequestMethod("GET");

            int responseCode = urlConnection.getResponseCode();
            Log.e("image url", responseCode + "/" + fileUrl);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                if (!file.exists() || file.length() == 0) {
                    file.createNewFile();
                }
                inputStream = urlConnection.getInputStream();
                outputStream = new FileOutputStream(file);
                int bytesRead = -1;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8 * 1024];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                outputStream.flush();

                return file.getAbsolutePath();
            }

            return null;


        } catch (Error e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
