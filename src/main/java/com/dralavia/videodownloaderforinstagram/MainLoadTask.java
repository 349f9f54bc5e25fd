/*
 * AsyncTask holding a MainActivity reference. Its background step does no work and returns a null
 * result.
 */
package com.dralavia.videodownloaderforinstagram;

import android.os.AsyncTask;

class MainLoadTask extends AsyncTask<Integer, Integer, String> {

    @Override
    protected String doInBackground(Integer[] objects) {
        return null;
    }

    final MainActivity activity;

    MainLoadTask(MainActivity activity) {
        this.activity = activity;
    }
}
