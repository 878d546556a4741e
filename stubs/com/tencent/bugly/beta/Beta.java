// Stand-in for Bugly's upgrade module (Beta), whose servers can't be had here: no upgrade is ever
// known, and a check tells the user this is the latest version.
package com.tencent.bugly.beta;

import android.widget.Toast;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.ui.UILifecycleListener;

public class Beta {

	/**
	 * Never called in this stub, since no upgrade dialog is ever shown.
	 */
	public static UILifecycleListener<UpgradeInfo> upgradeDialogLifecycleListener;

	/**
	 * Each string is null until the caller sets it, unlike Bugly, which gives them default texts.
	 */
	public static String strToastYourAreTheLatestVersion;
	public static String strToastCheckUpgradeError;
	public static String strToastCheckingUpgrade;
	public static String strNotificationDownloading;
	public static String strNotificationClickToView;
	public static String strNotificationClickToInstall;
	public static String strNotificationClickToRetry;
	public static String strNotificationDownloadSucc;
	public static String strNotificationDownloadError;
	public static String strNotificationHaveNewVersion;
	public static String strNetworkTipsMessage;
	public static String strNetworkTipsTitle;
	public static String strNetworkTipsConfirmBtn;
	public static String strNetworkTipsCancelBtn;
	public static String strUpgradeDialogVersionLabel;
	public static String strUpgradeDialogFileSizeLabel;
	public static String strUpgradeDialogUpdateTimeLabel;
	public static String strUpgradeDialogFeatureLabel;
	public static String strUpgradeDialogUpgradeBtn;
	public static String strUpgradeDialogInstallBtn;
	public static String strUpgradeDialogRetryBtn;
	public static String strUpgradeDialogContinueBtn;
	public static String strUpgradeDialogCancelBtn;

	public static UpgradeInfo getUpgradeInfo() {
		return null;
	}

	public static void checkUpgrade() {
		Toast.makeText(Bugly.applicationContext, strToastYourAreTheLatestVersion, Toast.LENGTH_SHORT).show();
	}
}
