package com.brivavan.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class Share {

	/**
	 * Shares a text through the system chooser.
	 * 
	 * @param activity
	 * @param chooserTitle
	 * @param subject
	 * @param TEXT
	 * @param EMAIL
	 */
	public static void shareText(Activity activity, String chooserTitle, String subject, String TEXT, String EMAIL) {
		Intent share = new Intent(Intent.ACTION_SEND);

		share.setType("text/plain");
		if (EMAIL != null && !EMAIL.equals(""))
			share.putExtra(Intent.EXTRA_EMAIL, new String[] { EMAIL });
		// When TEXT is null, the subject is always sent as "". A null or empty EMAIL adds no
		// recipient.
		if (TEXT != null && subject == null)
			subject = "";
		share.putExtra(Intent.EXTRA_SUBJECT, TEXT != null ? subject : "");
		share.putExtra(Intent.EXTRA_TEXT, TEXT);
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(share, chooserTitle));
	}

	/**
	 * Shares an image file through the system chooser.
	 * 
	 * @param activity
	 * @param image
	 * @param chooserTitle
	 * @param subject
	 * @param TEXT
	 * @param EMAIL
	 */
	public static void sharePic(Activity activity, File image, String chooserTitle, String subject, String TEXT, String EMAIL) {

		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", image);

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		if (EMAIL != null && !EMAIL.equals(""))
			share.putExtra(Intent.EXTRA_EMAIL, new String[] { EMAIL });
		if (TEXT != null && subject == null)
			subject = "";
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.putExtra(Intent.EXTRA_SUBJECT, TEXT != null ? subject : "");
		share.putExtra(Intent.EXTRA_TEXT, TEXT);
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(share, chooserTitle));
	}
}
