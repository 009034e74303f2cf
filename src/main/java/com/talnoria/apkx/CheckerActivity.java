/*
 * Decides at start-up among three paths: going on at once, verifying the zips off the main thread,
 * or starting the download service. The two views found in onCreate are shared by every later
 * step, so onCreate must run before any of them. Background work reaches the views only through
 * Handlers bound to the main looper. Subclasses supply the file list, the service class and the
 * validity flag that lets a later start skip verification.
 */
package com.talnoria.apkx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.google.android.vending.expansion.downloader.DownloaderService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Makes sure the expansion files are there before the app goes on. When every file of
 * getXAPKs() lies in the obb folder with its size, a file set already found valid goes on at
 * once (alreadyDownloaded); otherwise each zip is verified once, every entry read and its CRC
 * checked, and the result goes to onCheckSuccess. When a file is missing, the download service
 * is started and its state shown; a failed download ends in onCheckSuccess(false).
 */
public abstract class CheckerActivity extends Activity {

    /**
     * Set in onCreate and written only on the main thread, through the Handlers below.
     */
    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * Called once by expansionFilesDelivered and twice by verifyAll. It should give the same files
     * each time, since verifyAll sums the sizes in one pass and reads the zips in another.
     */
    protected abstract XAPKFile[] getXAPKs();

    protected abstract Class getActivityClass();

    protected abstract Class getDownloadServiceClass();

    /**
     * Runs on the main thread. It gets true after a verification that passed, and false after one
     * that failed or after an unlicensed download.
     */
    protected abstract void onCheckSuccess(boolean go);

    /**
     * Asked only once every file is in place with its expected size; true skips the CRC pass.
     */
    protected abstract boolean checkValidity();

    /**
     * Called on the main thread after a passing verification and before onCheckSuccess(true), so
     * that a later start can take the alreadyDownloaded path.
     */
    protected abstract void markValidityOK();

    protected abstract void alreadyDownloaded();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apkx_checker);
        statusText = (TextView) findViewById(R.id.statusText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Presence comes first, so the validity flag is never trusted while a file is missing or
        // only partly downloaded.
        if (expansionFilesDelivered()) {
            if (checkValidity()) {
                alreadyDownloaded();
            } else {
                validateXAPKZipFiles();
            }
        } else {
            startDownload();
        }
    }

    /**
     * The path comes from the main/patch flag and the version; the file need not exist yet.
     */
    private File getFile(XAPKFile xf) {
        return APKExpansionSupport.getExpansionFile(this, xf.mIsMain, xf.mFileVersion);
    }

    /**
     * Checks only existence and length, not content. A partial download of 700 bytes for an
     * expected 1000 returns false and leads to a download; an empty list returns true.
     */
    boolean expansionFilesDelivered() {
        for (XAPKFile xf : getXAPKs()) {
            File file = getFile(xf);
            if (!file.isFile() || file.length() != xf.mFileSize) {
                return false;
            }
        }
        return true;
    }

    private void startDownload() {
        // Bound to the main looper, so state messages from the service can update statusText
        // directly.
        final Handler stateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DownloaderService.MSG_ONDOWNLOADSTATE_CHANGED) {
                    onDownloadStateChanged(msg.arg1);
                }
            }
        };
        Intent intent = new Intent(this, getDownloadServiceClass());
        // The Messenger wrapping the handler is how the service sends state changes back here.
        intent.putExtra(DownloaderService.EXTRA_MESSENGER, new Messenger(stateHandler));
        startService(intent);
    }

    /**
     * Only these two states are acted on; for any other state the status text stays as it was.
     */
    private void onDownloadStateChanged(int state) {
        switch (state) {
            case DownloaderService.STATE_FETCHING_URL:
                statusText.setText(R.string.state_fetching_url);
                break;
            case DownloaderService.STATE_FAILED_UNLICENSED:
                statusText.setText(R.string.state_failed_unlicensed);
                onCheckSuccess(false);
                break;
        }
    }

    private void validateXAPKZipFiles() {
        statusText.setText(R.string.text_verifying_download);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // verifyAll reads every byte of every zip, so it runs on a new thread and posts its
        // results back through this handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the result is handed to the main thread by the post
                // below.
                final boolean valid = verifyAll(handler);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (valid) {
                            statusText.setText(R.string.text_validation_complete);
                            markValidityOK();
                        } else {
                            statusText.setText(R.string.text_validation_failed);
                        }
                        onCheckSuccess(valid);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads every entry of every file and compares its CRC with the one the zip gives, posting the
     * share of bytes read to the progress bar.
     */
    private boolean verifyAll(Handler handler) {
        // Total of the declared file sizes, which expansionFilesDelivered has matched to the real
        // lengths. Progress counts only compressed entry bytes, so zip headers are left out and
        // the bar stays just under 100 at the end.
        long total = 0;
        for (XAPKFile xf : getXAPKs()) {
            total += xf.mFileSize;
        }
        long done = 0;
        // One 64 KiB buffer is reused for every entry of every file.
        byte[] buffer = new byte[64 * 1024];
        for (XAPKFile xf : getXAPKs()) {
            try (ZipFile zip = new ZipFile(getFile(xf))) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // A fresh CRC32 for each entry, since each entry carries its own checksum.
                    CRC32 crc = new CRC32();
                    try (InputStream in = zip.getInputStream(entry)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            crc.update(buffer, 0, read);
                        }
                    }
                    // The first mismatch ends the whole check. Returning from inside the
                    // try-with-resources still closes the zip.
                    if (crc.getValue() != entry.getCrc()) {
                        return false;
                    }
                    done += entry.getCompressedSize();
                    // For example, with a total of 1,000,000 bytes and 250,000 compressed bytes
                    // done, this gives 25. The value is captured as final for the posted Runnable.
                    final int percent = (int) (done * 100 / total);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(percent);
                        }
                    });
                }
            } catch (IOException e) {
                // A missing, unreadable or corrupt zip counts as a failed verification, the same
                // as a CRC mismatch.
                return false;
            }
        }
        return true;
    }
}
