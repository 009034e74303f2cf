/*
 * Robolectric tests of login and coupon entry. The login tests tap the study button of row 9 on
 * the study menu, follow it to the auth screen and submit credentials. They run against a local
 * SignInServer on the port of the app's login URL, or against no server at all. They then run the
 * main looper until the screen finishes or the login button is enabled again. The coupon tests
 * write an MD5 hash into the coupons table of local.sqlite and drive CheckContentsActivity or
 * DBPool.isCouponValid directly.
 */
package com.talnoria.newtoeicvoca;

import static com.talnoria.newtoeicvoca.StudyTest.idle;
import static com.talnoria.newtoeicvoca.StudyTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.talnoria.newtoeicvoca.auth.AuthActivity;
import com.talnoria.newtoeicvoca.auth.AuthJoinWebActivity;
import com.talnoria.newtoeicvoca.auth.CheckContentsActivity;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;
import com.talnoria.newtoeicvoca.study.StudyMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import kr.co.fingerpush.android.GCMFingerPushManager;
import signin.SignInServer;

public class AuthTest extends AppRun {
    /**
     * Stays null in tests that never call startServer(), which is why stopServer() checks it.
     */
    private SignInServer server;

    private void startServer() throws Exception {
        // Takes the port from the app's own login URL so that the app's requests reach this
        // server.
        int port = Uri.parse(app().getString(R.string.auth_login_url)).getPort();
        server = new SignInServer(port, "stubs/signin/accounts.properties");
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static Activity logIn(String id, String password) throws Exception {
        Activity menu = Robolectric.buildActivity(StudyMenuActivity.class).setup().get();
        row(menu, 9).findViewById(R.id.btnStudy).performClick();
        Activity auth = follow(menu);
        ((EditText) auth.findViewById(R.id.id)).setText(id);
        ((EditText) auth.findViewById(R.id.password)).setText(password);
        auth.findViewById(R.id.button_login).performClick();
        // The button stays disabled while the request is in flight; waitForAlert relies on it
        // being enabled again when the attempt ends.
        assertFalse(auth.findViewById(R.id.button_login).isEnabled());
        return auth;
    }

    private static String waitForAlert(Activity auth) {
        // The button being enabled again marks the end of a failed attempt, and only then is the
        // latest alert dialog read.
        idleUntil(() -> auth.findViewById(R.id.button_login).isEnabled());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void acceptedLoginOpensTheCouponScreen() throws Exception {
        startServer();
        Activity auth = logIn("student", "voca2026");
        idleUntil(auth::isFinishing);
        // An accepted login must leave the flag and the user id in newtoeicvoca.pref, and pass the
        // id to the push manager and to FlurryAgent.
        assertTrue(SharedPreferenceHelper.loadBoolean(app(), "login_checked", false));
        assertEquals("student", app().getSharedPreferences("newtoeicvoca.pref", 0).getString("user_id", null));
        assertEquals("student", GCMFingerPushManager.getInstance(app()).getIdentity());
        assertEquals("student", FlurryAgent.getUserId());
        assertTrue(follow(auth) instanceof CheckContentsActivity);
    }

    @Test
    public void refusedLoginShowsTheTokenAlert() throws Exception {
        startServer();
        Activity auth = logIn("student", "wrong");
        assertEquals(app().getString(R.string.auth_token_alert_msg), waitForAlert(auth));
        assertFalse(auth.isFinishing());
        assertFalse(SharedPreferenceHelper.loadBoolean(app(), "login_checked", false));
    }

    @Test
    public void unreachableServerShowsTheOtherAlert() throws Exception {
        // No server is started here, so the connection fails and the app shows its general alert
        // rather than the token alert.
        Activity auth = logIn("student", "voca2026");
        assertEquals(app().getString(R.string.auth_alert_msg), waitForAlert(auth));
        assertFalse(SharedPreferenceHelper.loadBoolean(app(), "login_checked", false));
    }

    @Test
    public void joinShowsTheSignUpPage() throws Exception {
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.button_join).performClick();
        Activity join = follow(auth);
        assertTrue(join instanceof AuthJoinWebActivity);
        assertEquals(app().getString(R.string.auth_join_url),
                shadowOf((WebView) join.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Adds a coupon of the test's own to the content database, as its MD5 hash. */
    private static void addCoupon(String normalizedCode) throws Exception {
        // Gets the pool first so that local.sqlite is in place before this method opens the file
        // directly.
        DBPool.getInstance(app());
        byte[] digest = MessageDigest.getInstance("MD5").digest(normalizedCode.getBytes("UTF-8"));
        ContentValues values = new ContentValues();
        // Formats the digest as zero-padded 32-digit hex; for example, a digest whose first byte
        // is 0x0a keeps its leading zero, which BigInteger's own toString(16) would drop.
        values.put("hash", String.format("%032x", new BigInteger(1, digest)));
        File file = new File(app().getFilesDir(), "local.sqlite");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.insert("coupons", null, values);
        }
    }

    private static Activity enterCoupon(String code) {
        Activity screen = Robolectric.buildActivity(CheckContentsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.couponCode)).setText(code);
        screen.findViewById(R.id.button_coupon).performClick();
        return screen;
    }

    @Test
    public void validCouponIsStored() throws Exception {
        addCoupon("TEST2026CODE");
        // The stored hash is of TEST2026CODE but the entered code is lowercase with dashes, so a
        // match depends on the app normalizing input to that form before hashing.
        Activity screen = enterCoupon("test-2026-code");
        assertEquals(app().getString(R.string.coupon_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferenceHelper.loadBoolean(app(), "coupon_checked", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void invalidOrEmptyCouponStoresNothing() throws Exception {
        addCoupon("TEST2026CODE");
        // Differs from the stored code only in the last letter, F instead of E.
        Activity screen = enterCoupon("TEST-2026-CODF");
        assertEquals(app().getString(R.string.coupon_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A code of blanks only is reported as empty rather than as invalid.
        enterCoupon("  ");
        assertEquals(app().getString(R.string.coupon_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferenceHelper.loadBoolean(app(), "coupon_checked", false));
    }

    @Test
    public void couponIgnoresDashesAndLetterCase() throws Exception {
        addCoupon("AB12CD34");
        DBPool db = DBPool.getInstance(app());
        assertTrue(db.isCouponValid("ab12cd34"));
        assertTrue(db.isCouponValid("AB-12-cd-34"));
        // Unlike dashes, spaces are not removed, and a code one character short does not match.
        assertFalse(db.isCouponValid("AB 12 CD 34"));
        assertFalse(db.isCouponValid("AB12CD3"));
    }
}
