package kr.co.fingerpush.android;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the FingerPush SDK's callback types (see GCMFingerPushManager).
 */
public class NetworkUtility {

    public interface NetworkDataListener {
        void onComplete(String code, String resultMessage, ArrayList<?> dataList, Integer totalArticleCount, Integer currentPageNo);

        void onError(String code, String errorMessage);

        void onCancel();
    }

    public interface NetworkArrayListener {
        void onComplete(String code, String resultMessage, JSONArray data, Integer totalArticleCount, Integer currentPageNo);

        void onError(String code, String errorMessage);

        void onCancel();
    }

    public interface NetworkObjectListener {
        void onComplete(String code, String resultMessage, JSONObject data, Integer totalArticleCount, Integer currentPageNo);

        void onError(String code, String errorMessage);

        void onCancel();
    }
}
