// Stand-in for the Ping++ payment SDK's payment screen (com.pingplusplus.android), which no registry
// here serves. There is no billing service here, so it returns at once, unpaid: pay_result "fail".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "no payment channel here");
        result.putExtra("extra_msg", "unpaid");
        setResult(RESULT_OK, result);
        finish();
    }
}
