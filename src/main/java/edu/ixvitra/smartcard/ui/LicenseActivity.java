/*
 * Shows a license screen whose whole content is a LicenseView built in code and filled from the
 * licenses XML resource, with a title that has a back arrow.
 */
package edu.ixvitra.smartcard.ui;

import android.os.Bundle;

import com.larswerkman.licenseview.LicenseView;

import edu.ixvitra.smartcard.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LicenseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LicenseView licenseView = new LicenseView(context);
		setContentView(licenseView);
		showTitleWithBack("开源许可");
		try {
			licenseView.a(R.xml.licenses);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
