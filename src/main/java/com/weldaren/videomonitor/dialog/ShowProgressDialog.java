/*
 * Builds and shows a new progress dialog on each call and keeps it in the public static field,
 * where other code can reach it to dismiss it.
 */
package com.weldaren.videomonitor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.weldaren.videomonitor.R;

public class ShowProgressDialog {
	public static Dialog dialog;
	public static void show(Context context){
		dialog = new Dialog(context, R.style.progressDialog);
		dialog.setContentView(R.layout.progressbar);
		ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.image);
		dialog.show();
	}
}
