/*
 * Shows the about screen: the package's version name, translator credits only when the
 * translator-names string is not empty, and the menu title. Its two click handlers open the
 * website string and a mail address from resources through ACTION_VIEW intents.
 */
package mss.micromega.pmignard.favorum;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MSSAboutBox extends Activity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mss_aboutbox);
		
		// Get the version name
		PackageInfo pInf = null;
		try
		{
			// If the package cannot be found, onCreate returns early, leaving the version text and
			// the credits as the layout defines them.
			pInf = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// Should never progress here
			return;
		}
		String szVerName = pInf.versionName;
		
		// Set version in the text box
	    ((TextView) findViewById(R.id.mssabout_versionnumber)).setText(szVerName);
	    
	    // When the translator-names string is empty, the translation views keep their layout
	    // contents.
	    if(getString(R.string.mssabout_translatornames).length() > 0)
	    {
	    	((TextView) findViewById(R.id.mssabout_transtitle)).setText(R.string.mssabout_translation);
	    	((TextView) findViewById(R.id.mssabout_transname)).setText(R.string.mssabout_translatornames);
	    }
	    
	    // Set app title
	    setTitle(R.string.menu_about);
	    
	}

	public void onClickWebSite(View v)
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.mssabout_website)));
		startActivity(browserIntent);
	}
	
	public void onClickTechSupport(View v)
	{
		// The mailto: scheme lets a mail app handle the request with the support address filled
		// in.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + getString(R.string.mssabout_mailsupport)));
		startActivity(browserIntent);
	}
	
}
