package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the APK expansion zip library: finds the expansion files that Google Play
 * delivers to the package's obb folder on the shared storage ("main.<version>.<package>.obb") and opens them as a ZipResourceFile.
 */
public class APKExpansionSupport {

    public static File getExpansionFile(Context context, boolean isMain, int version) {
        String name = (isMain ? "main." : "patch.") + version + "." + context.getPackageName() + ".obb";
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName() + "/" + name);
    }

    /**
     * Opens the main file of mainVersion; the app asks for no patch file (patchVersion -1).
     * Fails when the file is not there.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion)
            throws IOException {
        File file = getExpansionFile(context, true, mainVersion);
        if (!file.isFile()) {
            throw new IOException("no expansion file " + file);
        }
        return new ZipResourceFile(file.getPath());
    }
}
