/*
 * Signs a user in with an ID and password, and offers a button that opens web sign-up. Login reads
 * both fields, disables the login button and hands the credentials to AuthAsyncTask, whose
 * listener receives the parsed response as a map. A response whose data.login.code is 1 stores the
 * login state, links the ID to the push service and analytics, opens CheckContentsActivity when no
 * coupon has been checked yet, and closes this screen. Any other code, or an error, re-enables the
 * button and shows an alert.
 */
package com.talnoria.newtoeicvoca.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import kr.co.fingerpush.android.GCMFingerPushManager;
import kr.co.fingerpush.android.NetworkUtility;

import org.json.JSONObject;

public class AuthActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Value of data.login.code that marks a successful login; any other value is handled as a
     * rejected login.
     */
    private static final int API_GET_TOKEN_CODE_SUCCESS = 1;

    /**
     * Keys of the nested response map, read in the order data, then login, then code.
     */
    private static final String API_GET_TOKEN_LOGIN = "login";
    private static final String API_GET_TOKEN_CODE = "code";

    private EditText _editID;
    private EditText _editPassword;

    private Button _buttonLogin;
    private Button _buttonJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        _editID = null;
        _editPassword = null;
        _buttonLogin = null;
        _buttonJoin = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Views are looked up and listeners attached on every resume, while onCreate only clears
        // the fields, so the fields can be used from the first onResume onward.
        _editID = (EditText) findViewById(R.id.id);
        _editPassword = (EditText) findViewById(R.id.password);

        _editID.setOnFocusChangeListener(this);
        _editPassword.setOnFocusChangeListener(this);

        _buttonLogin = (Button) findViewById(R.id.button_login);
        _buttonLogin.setOnClickListener(this);

        _buttonJoin = (Button) findViewById(R.id.button_join);
        _buttonJoin.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        _editID = null;
        _editPassword = null;
        _buttonLogin = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Marks the focused field as selected and the other as not, so only one field shows the
        // selected state at a time.
        switch (v.getId()) {
            case R.id.id:
                if (hasFocus) {
                    _editID.setSelected(true);
                    _editPassword.setSelected(false);
                }
                break;
            case R.id.password:
                if (hasFocus) {
                    _editID.setSelected(false);
                    _editPassword.setSelected(true);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int view = v.getId();
        final String ID = getID();
        final String password = getPassword();

        if (view == R.id.button_login) {
            // getID and getPassword return null only when a field has no text object; that case
            // ends with a toast before any request is made.
            if (ID == null || password == null) {
                Toast.makeText(this, R.string.auth_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(_editPassword.getWindowToken(), 0); // hide soft keyboard

            // Stays disabled until the request ends, so repeated taps cannot start a second login;
            // each failure path below turns it back on.
            _buttonLogin.setEnabled(false);

            AuthAsyncTask task = new AuthAsyncTask();
            task.execute(this, ID, password, new AuthAsyncTaskListener() {
                @Override
                public void onPostExecute(Map<String, Object> json) {
                    // Expects a map shaped like {data: {login: {code: 1}}}; the code is unboxed to
                    // int and compared with API_GET_TOKEN_CODE_SUCCESS.
                    Map<String, Object> responseDataMap = (Map<String, Object>) json.get("data");
                    Map<String, Object> getTokenMap = (Map<String, Object>) responseDataMap.get(API_GET_TOKEN_LOGIN);
                    int result = (int) getTokenMap.get(API_GET_TOKEN_CODE);

                    if (result == API_GET_TOKEN_CODE_SUCCESS) {
                        // Stores the login flag and ID for later screens; coupon_checked defaults
                        // to false when it was never saved, which sends the user on to
                        // CheckContentsActivity.
                        SharedPreferenceHelper.saveBoolean(AuthActivity.this, "login_checked", true);
                        SharedPreferenceHelper.saveString(AuthActivity.this, "user_id", ID);
                        boolean isCouponChecked = SharedPreferenceHelper.loadBoolean(AuthActivity.this, "coupon_checked", false);

                        // Links this device to the user ID on the push service; every callback is
                        // empty, so the outcome is ignored.
                        GCMFingerPushManager.getInstance(AuthActivity.this).setIdentity(ID, new NetworkUtility.NetworkObjectListener() {
                            @Override
                            public void onError(String s, String s1) {

                            }

                            @Override
                            public void onComplete(String s, String s1, JSONObject jsonObject, Integer integer, Integer integer1) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                        //flurry
                        FlurryAgent.setUserId(ID);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", ID);
                        // The event name joins the class's simple name and LoggedIn, giving
                        // AuthActivity-LoggedIn, with the user ID as its only parameter.
                        FlurryAgent.logEvent(String.format("%s-%s", AuthActivity.this.getClass().getSimpleName(), "LoggedIn"), params);

                        if (isCouponChecked == false) {
                            Intent intent = new Intent(AuthActivity.this, CheckContentsActivity.class);
                            startActivity(intent);
                        }

                        // Closes the login screen whether or not CheckContentsActivity was
                        // started.
                        finish();
                    } else {
                        _buttonLogin.setEnabled(true);

                        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(AuthActivity.this);
                        // The login was rejected; the single button only dismisses the dialog, so
                        // the user can correct the fields and try again.
                        alert_confirm.setMessage(R.string.auth_token_alert_msg).setTitle(R.string.auth_token_alert_title).setNegativeButton(R.string.auth_alert_confirm,

                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        AlertDialog alert = alert_confirm.create();
                        alert.show();
                    }
                }

                @Override
                public void onPostError(Throwable e) {
                    // The request or its parsing failed; this case has its own alert text,
                    // separate from a rejected login.
                    _buttonLogin.setEnabled(true);

                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(AuthActivity.this);
                    alert_confirm.setMessage(R.string.auth_alert_msg).setTitle(R.string.auth_alert_title).setNegativeButton(R.string.auth_alert_confirm,

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alert = alert_confirm.create();
                    alert.show();
                }
            });
        } else if (view == R.id.button_join) {
            // web 회원가입으로 이동
            Intent intent = new Intent(this, AuthJoinWebActivity.class);
            startActivity(intent);
        }
    }

    private String getID() {
        // Returns the field text, or null only when the EditText holds no text object.
        return _editID.getText() != null ? _editID.getText().toString() : null;
    }

    private String getPassword() {
        return _editPassword.getText() != null ? _editPassword.getText().toString() : null;
    }
}
