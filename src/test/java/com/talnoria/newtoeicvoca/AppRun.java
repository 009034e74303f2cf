package com.talnoria.newtoeicvoca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.talnoria.apkx.APKXCheckerActivity;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Day;
import com.talnoria.newtoeicvoca.data.Voca;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Plays the host's part for the start and the tests: delivers the expansion file as Google Play
 * would, gives ShadowMediaPlayer the media info of what the app plays, starts the activities that
 * the app asks for and lets the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    /** How long each placeholder sound lasts, in ms. */
    public static final int SOUND_MILLIS = 300;

    private static File expansionFile;

    @Before
    public void setUpHost() {
        giveMediaInfo();
    }

    /** The database instance outlives a test in one sandbox: it is closed so that the next test opens its own. */
    @After
    public void closeApp() {
        DBPool.disposeInstance();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static final List<DataSource> played = new ArrayList<>();
    private static final List<MediaPlayer> players = new ArrayList<>();

    /** Every sound plays for SOUND_MILLIS; what is played is kept. */
    public static void giveMediaInfo() {
        played.clear();
        players.clear();
        // A file descriptor's sound is known by its offset in the file.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** How many times the app has played the entry of the expansion file. */
    public static int timesPlayed(String entry) throws IOException {
        AssetFileDescriptor afd = APKExpansionSupport.getAPKExpansionZipFile(app(), APKXCheckerActivity.MAIN_APKX_VERSION, -1)
                .getAssetFileDescriptor(entry);
        DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        return Collections.frequency(played, source);
    }

    /** Whether the app has played the raw resource. */
    public static boolean playedRaw(int rawId) {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getSourceResId() == rawId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the main expansion file at the package's obb path: a zip of stored placeholder sounds,
     * one a file name the app builds, padded to MAIN_APKX_FILESIZE. Built once a run.
     */
    public static File deliverExpansionFile() throws IOException {
        Context context = app();
        if (expansionFile == null) {
            File file = File.createTempFile("main-expansion", ".obb");
            file.deleteOnExit();
            writeExpansionZip(context, file);
            expansionFile = file;
        }
        File target = APKExpansionSupport.getExpansionFile(context, true, APKXCheckerActivity.MAIN_APKX_VERSION);
        target.getParentFile().mkdirs();
        Files.copy(expansionFile.toPath(), target.toPath());
        return target;
    }

    private static void writeExpansionZip(Context context, File file) throws IOException {
        // The padding entry comes last: its size is what the zip lacks of the given size.
        long padding = APKXCheckerActivity.MAIN_APKX_FILESIZE - expansionZip(context, 0).size();
        try (FileOutputStream out = new FileOutputStream(file)) {
            expansionZip(context, (int) padding).writeTo(out);
        }
    }

    private static ByteArrayOutputStream expansionZip(Context context, int padding) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            DBPool dbPool = DBPool.getInstance(context);
            for (Day day : dbPool.getDays()) {
                for (Voca voca : dbPool.getVocas(day.getDay())) {
                    String base = voca.getDay() + "_" + voca.getSeq();
                    putStored(zip, base + "_us.mp3", "US " + voca.getWord());
                    putStored(zip, base + "_uk.mp3", "UK " + voca.getWord());
                    putStored(zip, base + "_m.mp3", "M " + voca.getWord());
                    putStored(zip, voca.getId() + "_example.mp3", "EX " + voca.getWord());
                }
            }
            putStored(zip, "padding", new byte[padding]);
        }
        return bytes;
    }

    private static void putStored(ZipOutputStream zip, String name, String text) throws IOException {
        putStored(zip, name, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void putStored(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    /** Runs the main looper until the condition holds, for real background work at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher activity the manifest names, started as the launcher starts it. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts the activity that the given one asked for last, or returns null when it asked for none. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
