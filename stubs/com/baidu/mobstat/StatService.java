// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService). The real SDK reports usage to
// Baidu's hosts; this stand-in is a no-op.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }
}
