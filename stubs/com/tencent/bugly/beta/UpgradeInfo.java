// Stand-in for Bugly Beta's upgrade description (its servers can't be had here).
package com.tencent.bugly.beta;

public class UpgradeInfo {
	public String title;
	public String newFeature;
}
