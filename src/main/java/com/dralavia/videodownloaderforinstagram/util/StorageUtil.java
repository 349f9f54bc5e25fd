/*
 * Reports free space on the device data partition in megabytes, and falls back to 100 whenever the
 * figure is not positive or anything is thrown.
 */
package com.dralavia.videodownloaderforinstagram.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageUtil {

    public float getFreeSpaceMb() {
        try {

            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getFreeBlocks();
            // The product is a long, the first division is integral and the last is float:
            // 3,000,000 blocks of 4096 bytes give 12,000,000 KB, then 11718.75.
            float mb = (availableBlocks * blockSize) / 1024 / 1024f;
            Log.e("free size：", mb + "M");
            if (mb > 0) {
                return mb;
            } else {
                return 100;
            }
        } catch (VerifyError e) {
            e.printStackTrace();
            return 100;
        } catch (Exception e) {
            e.printStackTrace();
            return 100;
        } catch (Error e) {
            e.printStackTrace();
            return 100;
        }

    }

}
