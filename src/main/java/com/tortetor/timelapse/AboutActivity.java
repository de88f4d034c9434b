/*
 * Shows the about screen with the installed version and two tappable rows: one opens a feedback
 * email prefilled with device details, the other opens a web page taken from resources. The
 * version is read once in onCreate and captured by the email listener, so the label and the email
 * body use the same value.
 */
package com.tortetor.timelapse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		// If the package lookup fails, info stays null, the version label keeps its layout text
		// and the email body reports "Unknown".
		try {
			info = manager.getPackageInfo(
					this.getPackageName(), 0);
			TextView vers = (TextView)findViewById(R.id.textView2);
			vers.setText("Version " + info.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		final String version = (info != null) ? info.versionName : "Unknown"; 

		View contactUs = findViewById(R.id.layoutContactUs);
		contactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources r = AboutActivity.this.getApplication().getResources();
				String email = r.getString(R.string.contact_email);
				
				// Subject and body both carry Build.MODEL and Build.VERSION.RELEASE, so every
				// message names the sender's device and OS release.
				String subject = String.format("%s Feedback (%s, %s)", r.getString(R.string.app_name), Build.MODEL, Build.VERSION.RELEASE);
				String body = String.format("\n\nVersion: %s\nModel: %s\nFirmware: %s", version, Build.MODEL, Build.VERSION.RELEASE);

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(String.format("mailto:%s?subject=%s&body=%s", email, subject, body)));
				// The chooser lets the user pick which installed app handles the mailto link.
				startActivity(Intent.createChooser(intent, "Email Sunbeam Apps"));
			}
		});
		
		View onTheWeb = findViewById(R.id.layoutOnTheWeb);
		onTheWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources r = AboutActivity.this.getApplication().getResources();
				
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(r.getString(R.string.contact_url)));
				startActivity(intent);
			}
		});
	}
}
