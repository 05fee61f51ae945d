/*
 * Adapter over three parallel lists filled by ContactsActivity: szName supplies the row text,
 * while szKey and nID locate the contact's photo. Each row gets an AsyncJob that resolves the
 * contact and decodes its photo in the background. The row view keeps that job in its tag so reuse
 * cancels it, and the ImageView's tag holds the position so a late result for another row is
 * dropped.
 */
package mss.micromega.pmignard.favorum;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

public class ContactsListAdapter extends BaseAdapter {

	public LayoutInflater MotherLayout = null;
	/**
	 * Mirrors the CONTACTS_ORDER preference; ContactsActivity sets it before choosing which name
	 * list becomes szName.
	 */
	int nContactOrder = 1;
	ArrayList<String> szName = new ArrayList<String>();
	ArrayList<String> szKey = new ArrayList<String>();
	ArrayList<Long> nID = new ArrayList<Long>();
	
	@Override
	public int getCount() {
		// Row count follows szKey, so szName and nID must have the same length and order.
		return szKey.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int nPosition, View cv, ViewGroup parent) {
		if (cv == null)
			cv = MotherLayout.inflate(R.layout.contact_viewitem, parent, false);
		else {
			// Cancelling the job still bound to this recycled row keeps its photo from landing on
			// the new position.
			AsyncJob job = (AsyncJob) cv.getTag();
			job.cancel(true);
		}
		
		if (nPosition >= getCount())
			return cv;
		
		((TextView) cv.findViewById(R.id.ContactViewName)).setText(szName.get(nPosition));
		
		AsyncJob job = new AsyncJob();
		job.imgView = (ImageView) cv.findViewById(R.id.ContactBadge);
		job.szContactLookupKey = szKey.get(nPosition);
		job.nContactID = nID.get(nPosition);
		job.nPosition = nPosition;
        job.imgView.setTag(nPosition);
		cv.setTag(job);
		job.execute();
		
		return cv;
	}

	private static class AsyncJob extends AsyncTask<Void, Void, Void> {
		ImageView imgView;
		String szContactLookupKey;
		long nContactID;
		int nPosition;
		Bitmap bmContact = null;
		@Override
		protected Void doInBackground(Void... params) {
            try {
                ContentResolver cr = imgView.getContext().getContentResolver();
                // The lookup URI pairs the id with the lookup key; lookupContact resolves it to
                // the current contact URI, or null when no contact matches.
                Uri myUri = ContactsContract.Contacts.getLookupUri(nContactID, szContactLookupKey);
                Uri myUriLookedUp = ContactsContract.Contacts.lookupContact(cr, myUri);
                if (myUriLookedUp != null) {
                    // true asks for the high-resolution photo where one exists.
                    InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(cr, myUriLookedUp, true);
                    bmContact = BitmapFactory.decodeStream(in);
                    if (in != null) in.close();
                }
            } catch (Exception e) {
            }
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Shows the decoded photo, or ic_def_contact when none was loaded, only while the view
			// still displays this position.
			if ((Integer)imgView.getTag() == nPosition)
				if (bmContact != null) 
					imgView.setImageBitmap(bmContact);
				else
					imgView.setImageResource(R.drawable.ic_def_contact);
			super.onPostExecute(result);
		}
	}
}
