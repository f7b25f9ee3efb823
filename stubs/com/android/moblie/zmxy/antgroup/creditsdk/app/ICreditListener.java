// Stand-in for the Zhima credit authorisation SDK (com.android.moblie.zmxy.antgroup.creditsdk), which
// no registry here serves. The outcome of an authorisation, called on the main thread.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.os.Bundle;

public interface ICreditListener {

    void onComplete(Bundle result);

    void onError(Bundle result);

    void onCancel();
}
