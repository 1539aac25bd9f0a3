package com.fast.location.provider;

import com.fast.location.common.ChargingPileCommon;
import com.fast.location.demo.LocationApplication;

import java.io.File;

/** Folders for the app's own files (not the support library's content provider). */
public class FileProvider {

    /** "temp" under the app folder on external storage, or under the cache dir when that is not available; created if missing. */
    public static String getTempFolder() {
        // Null means the external app folder is unavailable. The cache dir is then the base, so a
        // path is always returned.
        String base = ChargingPileCommon.getAppFolder();
        if (base == null) {
            base = LocationApplication.getInstance().getCacheDir().getPath();
        }
        File dir = new File(base, "temp");
        // Runs on every call; a folder that already exists is left as it is.
        dir.mkdirs();
        return dir.getPath();
    }
}
