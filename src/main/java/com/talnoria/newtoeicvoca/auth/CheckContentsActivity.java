package com.talnoria.newtoeicvoca.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;

/**
 * Coupon entry for the days past the free ones: a code that DBPool finds among the coupon hashes
 * stores coupon_checked and closes the screen; an empty or unknown code only shows a message.
 */
public class CheckContentsActivity extends Activity implements View.OnClickListener {

    private EditText editCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_contents);

        editCoupon = (EditText) findViewById(R.id.couponCode);
        findViewById(R.id.button_coupon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String code = editCoupon.getText().toString().trim();
        if (code.length() == 0) {
            Toast.makeText(this, R.string.coupon_empty, Toast.LENGTH_SHORT).show();
        } else if (DBPool.getInstance(this).isCouponValid(code)) {
            SharedPreferenceHelper.saveBoolean(this, "coupon_checked", true);
            Toast.makeText(this, R.string.coupon_valid, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.coupon_invalid, Toast.LENGTH_SHORT).show();
        }
    }
}
