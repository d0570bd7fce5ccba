// Stand-in for MobSDK (com.mob.MobSDK), the base of ShareSDK: privacy consent and init. Nothing to
// set up in the stand-in (see cn.sharesdk.framework.ShareSDK).
package com.mob;

import android.content.Context;

public class MobSDK {

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
    }

    public static void init(Context context) {
    }
}
