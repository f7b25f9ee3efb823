// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no registry here serves.
// There is no billing service here to take the charge: the payment screen it opens always answers
// unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("charge", charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
