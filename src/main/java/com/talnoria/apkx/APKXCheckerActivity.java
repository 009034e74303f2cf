package com.talnoria.apkx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.talnoria.newtoeicvoca.SplashActivity;

/**
 * This CheckerActivity is a subclass of activity.  Please change constants.
 *
 * MAIN_APKX_VERSION should have the version of downloadable obb file.
 * MAIN_APKX_FILESIZE should have the size of downloadable obb file.
 */

public class APKXCheckerActivity extends CheckerActivity {
	 /**
     *  Edit me.
     */
	
	public static final int MAIN_APKX_VERSION = 3;		// 프로젝트에서 사용되는 obb 버전
	/**
	 * Obb size in bytes; update it together with MAIN_APKX_VERSION.
	 */
	public static final long MAIN_APKX_FILESIZE = 38813568L;	// 최신 obb의 파일 사이즈

    public static final String PREFS_NAME = "apkx.pref";
    private static final String SHARED_PREF_KEY_APKX_VALIDITY = "APKX_VALIDITY_";
		
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected XAPKFile[] getXAPKs() {
		return new XAPKFile[] {
			// New obb
			new XAPKFile(
				true,
		        MAIN_APKX_VERSION,
				MAIN_APKX_FILESIZE
			)
		};
	}
	
	@Override
	protected Class getActivityClass() {
        return APKXCheckerActivity.class;
	}

    @Override
    protected Class getDownloadServiceClass() {
        return APKXDownloadService.class;
    }

	/*
	 * Checker에서 체크 결과 이후에 이 함수가 불린다.
	 */
	@Override
	protected void onCheckSuccess(boolean go) {
    	if (go) {
    		Intent intent = new Intent(this, SplashActivity.class);
    		// SINGLE_TOP reuses a SplashActivity already on top; finish() removes this checker
    		// from the back stack.
    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
		}
		else {
			 // On failure the checker stays open and only shows a toast.
			 Toast.makeText(APKXCheckerActivity.this,
		                R.string.state_failed_short, Toast.LENGTH_LONG).show();
		}
	}

    /**
     *  APKX 마지막으로 체크되었을때 다운로드 성공 표시.
     */
    @Override
    protected boolean checkValidity() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The key carries the version, e.g. "APKX_VALIDITY_3", so raising MAIN_APKX_VERSION leaves
        // the flag unset (false) and forces a fresh check.
        return settings.getBoolean(SHARED_PREF_KEY_APKX_VALIDITY + MAIN_APKX_VERSION, false);
    }

    /**
     *  APKX 정상 다운로드 된 상태에서 호출하세요.
     */
    @Override
    protected void markValidityOK() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SHARED_PREF_KEY_APKX_VALIDITY + MAIN_APKX_VERSION, true);
        // commit() writes synchronously, so the flag is stored before this returns.
        editor.commit();
    }

    /*
     * 이미 체크시에 다운로드 성공했다면
     */
    @Override
    protected void alreadyDownloaded() {
        // Same hand-off as onCheckSuccess(true).
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
