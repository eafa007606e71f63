/*
 * Declares the platform operations an implementing class must supply: text input and toasts,
 * restarts, invitations and image sharing, social logins, scheduled push notifications, avatar
 * picking, app and device queries, audio recording, location lookup and upload, permission checks,
 * feedback and several purchase flows. The interface holds no state and fixes no call order, and
 * the threading and callbacks of each call are left to the implementation.
 */
package com.brivavan.nekostory;

public interface JniInteface {
	public void showInput(String title,String hint,int maxLength);
	public void showToast(String toast);
	public void restartGame();
	public void showRestartGameDialog();
	public void inviteFriends(String subject,String content);
	public void inviteFacebookFriends(String appLinkUrl, String previewImageUrl);
	public void shareImage(int index, String fullpath, String shareBody);
	public void login_qq();
	public void login_weixin();
	
	public void closePush();
	/**
	 * Takes four separate long delays, one per kind of notification, so each can be scheduled on
	 * its own; their unit is set by the implementation.
	 */
	public void openPush(long actionLaterTimes,long actionLaterTimesDish,long actionLaterTimesEnergy,long actionLaterTimesTable);

	
	public void selectAvatarImage(boolean isAlter);

	public String getPackageName();
	public String getVersionName();
	public int getVersionCode();

	public String getSignature();

	public String getUserCountry();
	public int getSystemLanguage();
	public int getUserSource();
	public String getDeviceInfo();

	public String getISubscriberId();

	public String getPhoneNumber();

	public int getNetworkType();

	public void login_weibo();

	public void startRecord();
	public byte[] finishRecord();

	public String getSdCardRoot();

	public String getMyLocationDescription();

	public void uploadMyLocation(double lon,double lat,String uid,String path);

	public void getNearbyUsers(int uploadLocation, double lon, double lat);

	public void jumpPermissionPage();

	public void checkPermission (int type);

	public boolean isPermissionSDGranted();

	public boolean HasRecordPermission();
	
	public double[] getGISLocationByBaidu();

	public double[] getGISLocationBySystem();
	
	public void googlePurchase(String productId, String payload);

	public void createWXOrder(String productName,int price, int count);
	public void sendFeedback(String feedback);
	public String createAlipayOrder(String subject, String body, String price,String uid, String callBackUrl, String appScheme);
	public void makePaymentAlipay(String info,String sign);
	public String getDeviceId_2();
}
