// Stand-in for the Testin crash-report SDK (com.testin.agent.TestinAgent), which no registry here serves.
// There is no crash-report service here, so there is nothing to report to.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

    public static void init(Context context, String appKey, String channel) {
    }
}
