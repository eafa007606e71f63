/*
 * Configures the expansion-file downloader service by returning its public key, salt and alarm
 * receiver class name from constants.
 */
package com.brivavan.nekostory;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloadService extends DownloaderService {

    @Override
	public String getPublicKey() {

    	return ObbConstant.APP_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return ObbConstant.SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		
		return AlarmReceiver.class.getName();
	}

   
}
