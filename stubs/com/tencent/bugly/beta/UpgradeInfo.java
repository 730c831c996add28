// Stand-in for Bugly Beta's upgrade description; the app only compares it with null.
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
