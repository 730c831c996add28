// Stand-in for Bugly Beta (upgrade checks): the served SDK needs Bugly.init and its server; here no upgrade is ever pending.
package com.tencent.bugly.beta;

public class Beta {

    private static UpgradeInfo upgradeInfo;

    /** Asks the upgrade server; with no server here nothing is found, so no upgrade is pending. */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        upgradeInfo = null;
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}
