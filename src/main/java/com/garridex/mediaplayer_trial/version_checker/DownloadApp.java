/*
 * Shows the version name kept in the shared version_info.version_name and a button that opens the
 * download address received as the URL_TO_DOWNLOAD extra. The address arrives from the activity
 * that starts this one, and onClick hands it to the system as an ACTION_VIEW intent.
 */
package com.garridex.mediaplayer_trial.version_checker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garridex.mediaplayer_trial.R;

public class DownloadApp extends Activity {
	Button downLoadBtn;
	TextView dwnldVerName;
	String dwnldVerNameVal = "";
	String url = "";
	final String VERSION_NAME = "VERSION_NAME";	
	final String URL = "URL_TO_DOWNLOAD";
	final String WEB_STR = "WEB_STR";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd);

		Bundle b = getIntent().getExtras();
		dwnldVerNameVal = b.getString(VERSION_NAME);
		// Read once in onCreate; the click listener later uses this field as it stands.
		url = b.getString(URL);

		System.out.println("URL TO DOWNLOAD is "+url);

		dwnldVerName = (TextView)findViewById(R.id.dwnld_txtversion);
		dwnldVerName.setText(version_info.version_name);
		downLoadBtn = (Button)findViewById(R.id.dwnLdBtn);
		downLoadBtn.setOnClickListener(mbtnListDisplay);
	}

	private View.OnClickListener mbtnListDisplay = new View.OnClickListener(){
		public void onClick(final View v) {
			Intent intent;
			System.out.println("THE RESPONSE in DOWNLOADAPP.JAVA IS ->"+url);
			// Uri.parse turns the string into a Uri, and ACTION_VIEW lets the system choose which
			// installed app handles it.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			return;
		}
	};
}
