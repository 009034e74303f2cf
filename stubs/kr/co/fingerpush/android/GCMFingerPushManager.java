package kr.co.fingerpush.android;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the FingerPush push service client: no network. It keeps what the app sends (the
 * device registration, the push consent, the tags and the identity) and answers each call at
 * once with a success code, so that a run can look at what was sent.
 */
public class GCMFingerPushManager {
    public static final String CODE_OK = "200";

    private static GCMFingerPushManager instance;

    private final Context appContext;

    private boolean deviceRegistered;
    private Boolean pushAlive;
    private final ArrayList<String> tags = new ArrayList<String>();
    private String identity;

    /** One manager an application. */
    public static synchronized GCMFingerPushManager getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new GCMFingerPushManager(context.getApplicationContext());
        }
        return instance;
    }

    private GCMFingerPushManager(Context appContext) {
        this.appContext = appContext;
    }

    public void setDevice(NetworkUtility.NetworkDataListener listener) {
        deviceRegistered = true;
        listener.onComplete(CODE_OK, "device registered", new ArrayList<Object>(), 0, 0);
    }

    public void setPushAlive(boolean alive, NetworkUtility.NetworkDataListener listener) {
        pushAlive = alive;
        listener.onComplete(CODE_OK, "push " + (alive ? "on" : "off"), new ArrayList<Object>(), 0, 0);
    }

    public void setTag(String tag, NetworkUtility.NetworkArrayListener listener) {
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
        listener.onComplete(CODE_OK, "tag set", new JSONArray(tags), 0, 0);
    }

    public void setIdentity(String id, NetworkUtility.NetworkObjectListener listener) {
        identity = id;
        listener.onComplete(CODE_OK, "identity set", new JSONObject(), 0, 0);
    }

    public boolean isDeviceRegistered() {
        return deviceRegistered;
    }

    /** The consent last sent, or null when none was sent. */
    public Boolean getPushAlive() {
        return pushAlive;
    }

    public ArrayList<String> getTags() {
        return new ArrayList<String>(tags);
    }

    public String getIdentity() {
        return identity;
    }
}
