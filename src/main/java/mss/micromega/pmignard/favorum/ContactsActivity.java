/*
 * Lists the device's contacts that have a phone number, sorted and with duplicates removed, and
 * passes the chosen one on to SingleContactActivity. onCreate applies the stored theme and
 * orientation, then getContacts fills the parallel szName, szKey and nID lists of a
 * ContactsListAdapter from the contacts provider. A tap forwards the contact together with the
 * BUN_PARAM1 and BUN_PARAM2 extras this activity received. Whatever result SingleContactActivity
 * returns is handed straight back to this activity's caller.
 */
package mss.micromega.pmignard.favorum;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class ContactsActivity extends Activity {

	ContactsListAdapter ContactsAdapter;
	ListView ContactsList;
	int nTheme = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The stored value is a style resource id, defaulting to R.style.AppTheme; it is applied
		// before setContentView so the layout inflates with that theme.
		nTheme = preferences.getInt(Const.APP_THEME, R.style.AppTheme);
		this.setTheme(nTheme);
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		
		// The stored value is an ActivityInfo orientation constant; unspecified lets the system
		// choose.
		setRequestedOrientation(preferences.getInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
		
		// Récupération de la liste de contacts
		ContactsAdapter = new ContactsListAdapter();
		getContacts(ContactsAdapter);

		ContactsAdapter.MotherLayout = getLayoutInflater();
		
		ContactsList = (ListView) findViewById(R.id.FavContacts);
		ContactsList.setAdapter(ContactsAdapter);
		ContactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int nPos, long arg3) {
				Intent myIntent = new Intent(getApplicationContext(), SingleContactActivity.class);
				myIntent.putExtra(Const.CONTACT_NAME, ContactsAdapter.szName.get(nPos));
				myIntent.putExtra(Const.CONTACT_LOOKUP, ContactsAdapter.szKey.get(nPos));
				myIntent.putExtra(Const.CONTACT_ID, ContactsAdapter.nID.get(nPos));
				// Defaults to REQCODE_NEW_SYSCONTACT when the caller supplied no BUN_PARAM1.
				myIntent.putExtra(Const.BUN_PARAM1, getIntent().getIntExtra(Const.BUN_PARAM1, Const.REQCODE_NEW_SYSCONTACT));
				myIntent.putExtra(Const.BUN_PARAM2, getIntent().getStringExtra(Const.BUN_PARAM2));
				startActivityForResult(myIntent, 0);
			}
		});
	}
	
	/**
	 * Rebuilds the adapter's szKey, nID and szName lists, which must stay the same length and
	 * order because rows are looked up by index in all three. Sorting is an insertion sort: each
	 * row goes before the first stored entry that compares greater ignoring case, using the
	 * display name for CORD_PN_P and otherwise the name built from family, given and middle parts.
	 */
	private void getContacts (ContactsListAdapter nAdapter) {
		
		nAdapter.nContactOrder = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(Const.CONTACTS_ORDER, Const.CORD_PN_P);
		int nContactOrder = nAdapter.nContactOrder;
		
		ArrayList<String> szBuiltNames = new ArrayList<String>();
		ArrayList<String> szDisplayNames = new ArrayList<String>();
		nAdapter.szKey.clear();
		nAdapter.nID.clear();
		nAdapter.szName.clear();
		
		// From API 23 on, without READ_CONTACTS the activity asks for it and finishes at once with
		// an empty list, without waiting for the answer.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				String[] permissions_needed = {Manifest.permission.READ_CONTACTS};
				Toast.makeText(this, R.string.no_permissions, Toast.LENGTH_LONG).show();
				requestPermissions(permissions_needed, 0);
				finish();
				return;
			}
		}
		
		Cursor cursor = null;
		ContentResolver cr = getContentResolver();

		try {
			// Selects only structured-name data rows of contacts that have a phone number, so a
			// contact can appear once per raw contact.
			cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
					ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
					ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
					ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
					ContactsContract.Data.LOOKUP_KEY,
					ContactsContract.Data.RAW_CONTACT_ID}, 
					ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " = ? AND "
							+ ContactsContract.CommonDataKinds.StructuredName.HAS_PHONE_NUMBER + " = 1",
							new String[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
		} catch (Exception e) {
			Toast.makeText(this,  R.string.not_compatible,  Toast.LENGTH_LONG).show();
		}
		
		// When the query threw or returned null, the lists stay empty.
		if (cursor == null)
			return;
		
		int nFamilyNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
		int nGivenNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
		int nMiddleNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME);
		int nDisplayedNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
		int nLookupIndex = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
		int nIDIndex = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
		
		String szDisplayName;
		long nContactID;
		boolean bFound;
		boolean bCompare;

		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			bFound = false;
			String szKey;
			String szBuiltName = cursor.getString(nFamilyNameIndex);
			String szFirstName = cursor.getString(nGivenNameIndex);
			String szMiddleName = cursor.getString(nMiddleNameIndex);
			szKey = cursor.getString(nLookupIndex);
			nContactID = cursor.getLong(nIDIndex);

			// Example: family "Dupont", given "Jean", middle "Paul" gives "Dupont" +
			// contact_name_separator + "Jean Paul"; when all three are null the name becomes
			// "-----".
			if (szBuiltName == null)
				szBuiltName = "";
			if (szFirstName != null) {
				if (szBuiltName.length() > 0)
					szBuiltName += getString(R.string.contact_name_separator);
				szBuiltName += szFirstName;
			}
			if (szMiddleName != null) {
				if (szBuiltName.length() > 0)
					szBuiltName += " ";
				szBuiltName += szMiddleName;
			}
			if (szBuiltName.length() == 0)
				szBuiltName = "-----";
			szDisplayName = cursor.getString(nDisplayedNameIndex);

			// Example: with stored names ["alice", "carl"], "Bob" is not below "alice" but is
			// below "carl", so it is inserted at index 1 in all four lists. A null name makes
			// compareToIgnoreCase throw; the exception is swallowed and the row ends up appended
			// at the end.
			for (int y = 0; y < szDisplayNames.size() && !bFound; y++) {
				try {
					if (nContactOrder == Const.CORD_PN_P)
						bCompare = szDisplayName.compareToIgnoreCase(szDisplayNames.get(y)) < 0;
					else
						bCompare = szBuiltName.compareToIgnoreCase(szBuiltNames.get(y)) < 0;

					if (bCompare) {
						bFound = true;
						szDisplayNames.add(y, szDisplayName);
						szBuiltNames.add(y, szBuiltName);
						nAdapter.szKey.add(y, szKey);
						nAdapter.nID.add(y, nContactID);
					}
				} catch (Exception e) {}
			}

			// No stored entry compares greater, so the row goes last.
			if (!bFound) {
				szDisplayNames.add(szDisplayName);
				szBuiltNames.add(szBuiltName);
				nAdapter.szKey.add(szKey);
				nAdapter.nID.add(nContactID);
			}
			cursor.moveToNext();
		}
		cursor.close();

		// Only the list matching the chosen order is kept as the displayed names; both were sorted
		// together, so either one lines up with szKey and nID.
		if (nAdapter.nContactOrder == Const.CORD_NP_N)
			nAdapter.szName =  szBuiltNames;
		else
			nAdapter.szName =  szDisplayNames;


		// Suppression des duplicata dans la liste cocher
		try {
			// Entries whose lookup key repeats another's are dropped from all three lists at the
			// same index, keeping them aligned; several name rows of one contact share a lookup
			// key.
			for (int a = 0; a < nAdapter.szKey.size(); a++) {
				String szUserKey = nAdapter.szKey.get(a);
				try {
					for (int b = 0; b < nAdapter.szKey.size(); b++) {
						if (szUserKey.compareTo(nAdapter.szKey.get(b)) == 0 && a != b) {
							nAdapter.szKey.remove(b);
							nAdapter.nID.remove(b);
							nAdapter.szName.remove(b);
						}
					}
				} catch (Exception e2) {}
			}
		} catch (Exception e) {}

	}
	
	/**
	 * Reports cancellation to the caller when the user backs out.
	 */
	public void onBackPressed () {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * Returning false keeps the options menu from showing.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
	
	/**
	 * Relays SingleContactActivity's result code and data unchanged to this activity's caller and
	 * closes, so picking a contact and the following screen act as a single step for the caller.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
