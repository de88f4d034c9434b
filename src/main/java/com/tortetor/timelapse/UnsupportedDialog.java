/*
 * Shows a compatibility warning, filling the unsupported_warning string's placeholders with
 * Build.MODEL and then the app name, and closes when its button is pressed.
 */
package com.tortetor.timelapse;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UnsupportedDialog extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compatibility_warning);

		// String.format throws if the string's placeholders need more than these two arguments or
		// a type they cannot take.
		final String warning = String.format(getResources().getString(
				R.string.unsupported_warning), Build.MODEL, getResources()
				.getString(R.string.app_name));

		TextView textWarning = (TextView) findViewById(R.id.textCompatibility);
		textWarning.setText(warning);

		Button btnClose = (Button) findViewById(R.id.btnAcceptCompatibility);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnsupportedDialog.this.finish();
			}
		});
	}
}
