/*
 * Adapter that shows ContactItemContainer entries from Items as text plus a type icon. Each row
 * view keeps its own AsyncJob in its tag, and a recycled view's previous job is cancelled before a
 * new one starts. The ImageView's tag records the row position, so a job sets its icon only if the
 * view still shows that position.
 */
package mss.micromega.pmignard.favorum;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactItemsAdapter extends BaseAdapter {

	public LayoutInflater MotherLayout = null;

    ArrayList<ContactItemContainer> Items = new ArrayList<ContactItemContainer>();

    @Override
	public int getCount() {
		return Items.size();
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
			cv = MotherLayout.inflate(R.layout.itemcontact_viewitem, parent, false);
		else {
			// Cancelling the job still bound to this recycled row keeps it from setting an icon
			// for the old position.
			AsyncJob job = (AsyncJob) cv.getTag();
			job.cancel(true);
		}
		
		if (nPosition >= getCount())
			return cv;

        // Custom types (code 0 or below) get the label line followed by the main text.
        if (Items.get(nPosition).sub_Type < 1)
            ((TextView) cv.findViewById(R.id.ContactItemViewText)).setText(Items.get(nPosition).Label + "\n" + Items.get(nPosition).Main);
        else
            ((TextView) cv.findViewById(R.id.ContactItemViewText)).setText(Items.get(nPosition).Main);

        AsyncJob job = new AsyncJob();
        job.imgView = (ImageView) cv.findViewById(R.id.ContactItemViewImage);
        // A sub_Type outside 0..19 throws here and falls back to resource 0.
        try {
			job.nRes = ContactItemContainer.nItemIcon[Items.get(nPosition).sub_Type];
		} catch (Exception e) {
			job.nRes = 0;
		}
		job.nPosition = nPosition;
        job.imgView.setTag(nPosition);
		cv.setTag(job);
		job.execute();
		
		return cv;
	}

	private static class AsyncJob extends AsyncTask<Void, Void, Void> {
        ImageView imgView;
		int nPosition;
		int nRes;
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try {
				// A tag different from nPosition means the view was reused for another row, so the
				// icon is skipped.
				if ((Integer)imgView.getTag() == nPosition)
					imgView.setImageResource(nRes);
			} catch (Exception e) {}
			super.onPostExecute(result);
		}
	}
}
