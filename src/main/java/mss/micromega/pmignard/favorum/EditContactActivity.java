/*
 * Lets the user edit one favorite and preview it live. The favorite is read from the default
 * shared preferences under the key suffix passed as extra BUN_PARAM2; without that extra it starts
 * from a fresh FavoriteContainer. The spinner, name field and photo checkbox listeners change the
 * shared FavItem and call DrawSample, which rebuilds the preview from FavItem and the name field.
 * A picked image comes back through onActivityResult and also redraws the preview. Nothing is
 * stored until onOk copies the name and phone fields into FavItem and writes it under the same
 * suffix; onCancel returns RESULT_CANCELED without writing.
 */
package mss.micromega.pmignard.favorum;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.InputStream;

public class EditContactActivity extends Activity {

	/**
	 * Request code from extra BUN_PARAM1; used only to decide whether the contact-photo checkbox
	 * can be enabled.
	 */
	int nAction;
	
	/**
	 * The favorite under edit, changed by the listeners; it reaches preferences only through onOk.
	 */
	FavoriteContainer FavItem;
	CustomAdapter TypeSpinAdapter = new CustomAdapter();
	/**
	 * Preference key suffix of the favorite; when it is null, no stored values are read and
	 * FavItem keeps its field defaults.
	 */
	String szItemIdx = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		/* 
		 * Before onCreate() as it alters the behavior.
		 */
		SharedPreferences pPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The theme must be applied before setContentView so the layout inflates with it;
		// R.style.AppTheme is used when no theme was stored.
		setTheme(pPref.getInt(Const.APP_THEME, R.style.AppTheme));
		setContentView(R.layout.activity_edit_contact);
		super.onCreate(savedInstanceState);
		// The system picks the orientation unless a value was stored.
		setRequestedOrientation(pPref.getInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));

		FavItem = new FavoriteContainer();
		szItemIdx = getIntent().getStringExtra(Const.BUN_PARAM2);
		
		if(szItemIdx != null)
		{
			// Overwrites every stored field, using readItem's defaults for missing keys.
			FavItem.readItem(pPref, szItemIdx);
		}
		
		// Init spinner
		((Spinner) findViewById(R.id.number_type)).setAdapter(TypeSpinAdapter);
		((Spinner) findViewById(R.id.number_type)).setOnItemSelectedListener
		(
			new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				{
					// The spinner position is stored directly as the sub-type, so adapter rows
					// must stay in nItemStrings order and nItemIcon must have an entry for each of
					// them.
					FavItem.citem.sub_Type = position;
					DrawSample();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			}
		);
		((Spinner) findViewById(R.id.number_type)).setSelection(FavItem.citem.sub_Type);
		
		// Init name edit box
		((EditText) findViewById(R.id.fullname)).setText(FavItem.szName);
		((EditText) findViewById(R.id.fullname)).addTextChangedListener
			(new TextWatcher()
			{
				public void afterTextChanged(Editable s) {
					DrawSample();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				public void onTextChanged(CharSequence s, int start, int before, int count){ }
			}
			);
		
		// Init phone edit box
		((EditText) findViewById(R.id.phone_number)).setText(FavItem.citem.Main);
		
		// Init the Use Contact Photo checkbox
		findViewById(R.id.use_contact_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Copies the checkbox state instead of toggling the field, so FavItem always
				// matches what the box shows.
				FavItem.bUseContactPhoto = ((CheckBox) findViewById(R.id.use_contact_photo)).isChecked();
				DrawSample();
			}
		});
		
		// REQCODE_NEW_MANCONTACT is also used when the extra is missing.
		nAction = getIntent().getIntExtra(Const.BUN_PARAM1, Const.REQCODE_NEW_MANCONTACT);
		
		// Chooses whether a contact photo is possible: a manual contact never has one, while a
		// system or edited contact needs both a lookup key and a nonzero ID. This changes only the
		// checkbox, not FavItem.bUseContactPhoto.
		switch(nAction)
		{
			
		case Const.REQCODE_NEW_MANCONTACT:
			((CheckBox) findViewById(R.id.use_contact_photo)).setChecked(false);
			findViewById(R.id.use_contact_photo).setEnabled(false);
			break;
		
		case Const.REQCODE_NEW_SYSCONTACT:
		case Const.REQCODE_EDIT_CONTACT:
			/*
			 * If we couldn't fetch the contact, disable the checkbox
			 */
			if((FavItem.szContactLookupKey == null) || (FavItem.nContactID == 0))
			{
				((CheckBox) findViewById(R.id.use_contact_photo)).setChecked(false);
				findViewById(R.id.use_contact_photo).setEnabled(false);
			}
			else
			{
				((CheckBox) findViewById(R.id.use_contact_photo)).setChecked(FavItem.bUseContactPhoto);
			}
			break;
		}
		
		// Draws the first preview once all fields are filled.
		DrawSample();
		
	}

	/**
	 * Rebuilds the preview in favorite_sample. It uses the contact's photo when bUseContactPhoto
	 * is set; otherwise it uses the file at szPhotoName, scaled down to the badge size. If either
	 * source fails, hImg stays null and the default contact icon is shown. It reads the name from
	 * the edit field, not from FavItem, so unsaved typing shows at once.
	 */
	void DrawSample()
	{
		
		Bitmap hImg = null;
		
		/* ------------------------------------------------------------
		 * Get a reference to the SAMPLE container of this activity
		 */
		View vCont = findViewById(R.id.favorite_sample);
		
		/* ------------------------------------------------------------
		 * Get a reference of the elements to be updated
		 */
		ImageView badge = (ImageView) vCont.findViewById(R.id.FavContactBadge);
		ImageView typeIcon = (ImageView) vCont.findViewById(R.id.FavItemType);
		TextView txtName = (TextView) vCont.findViewById(R.id.FavContactViewName);
					
		/* ------------------------------------------------------------
		 * Name is updated live
		 */
		txtName.setText(((TextView) findViewById(R.id.fullname)).getText().toString());
		
		/* ------------------------------------------------------------
		 * Photo
		 */
		if(FavItem.bUseContactPhoto)
		{
			// Obtain photo
			try
			{
				ContentResolver cr = getContentResolver();
				// Builds a URI from the stored ID and lookup key, then resolves it to the
				// contact's current URI; lookupContact returns null when the contact no longer
				// exists.
				Uri lookupUri = ContactsContract.Contacts.getLookupUri(FavItem.nContactID, FavItem.szContactLookupKey);
				Uri contactUri = ContactsContract.Contacts.lookupContact(cr, lookupUri);
				if(contactUri != null)
				{
					// true asks for the high-resolution photo. A contact without a photo yields a
					// null stream: decodeStream then returns null and close throws, and the catch
					// keeps the default badge.
					InputStream inp = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri, true);
					hImg = BitmapFactory.decodeStream(inp);
					inp.close();
				}
			}
			catch( Exception e1)
			{
				// Leave hImg to null, it will do the right thing in the end
			}			
		}
		else
		{
			if(FavItem.szPhotoName != null)
			{
				// Get photo information (without loading it in memory)
				try
				{
					// A sample size of 1 decodes the image at full size.
					int nSideResAllowed = 1;

					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Only read the photo dimensions
						options.inJustDecodeBounds = true;
						FileInputStream fileInputStream = new FileInputStream(FavItem.szPhotoName);
						// With inJustDecodeBounds this returns null and only fills outWidth and
						// outHeight.
						hImg = BitmapFactory.decodeStream(fileInputStream, null, options);
						fileInputStream.close();
						
						// Badge size in pixels for the current screen density, truncated to an
						// int.
						final int IDEAL_SIZE = (int)badge.getResources().getDimension(R.dimen.badge_size);
						
						if(options.outHeight > IDEAL_SIZE || options.outWidth > IDEAL_SIZE)
						{
							// Get the exponent for the downscaling factor
							nSideResAllowed = (int)Math.ceil(Math.log((double)IDEAL_SIZE/Math.max(options.outHeight, options.outWidth)) / Math.log(0.5));
							nSideResAllowed = (int) Math.pow( 2 , nSideResAllowed );
						}
					}
					
					// Next lines are out of "scope" to temporaly free memory
					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Now we'll load photo and resize it on the fly
						options.inSampleSize = nSideResAllowed;
						FileInputStream fileInputStream = new FileInputStream(FavItem.szPhotoName);
						// The file is opened a second time because the first stream was consumed
						// by the bounds pass. If the file cannot be read, the catch leaves hImg
						// null.
						hImg = BitmapFactory.decodeStream(fileInputStream, null, options);
						fileInputStream.close();
					}
					
				}
				catch(Exception e)
				{	
				}
			}			
		}
		
		// sub_Type indexes nItemIcon directly, with no range check, outside any try block.
		typeIcon.setImageResource(ContactItemContainer.nItemIcon[FavItem.citem.sub_Type]);
		
		if(hImg == null)
		{
			badge.setImageResource(R.drawable.ic_def_contact);
		}
		else
		{
			badge.setImageBitmap(hImg);
		}
	}

	@Override
	public void onBackPressed()
	{
		
		// super is not called, so Back never closes the screen; only the OK and Cancel handlers
		// finish it.
		Toast.makeText(this, R.string.editcontact_noback, Toast.LENGTH_SHORT).show();
		
	}
	
	/*
	 * Button(s) handlers
	 */
	
	public void onCancel(View v)
	{
		
    	// Send cancel to parent activity
    	setResult(RESULT_CANCELED);
    	
    	// Any changes made to FavItem are dropped with the activity.
    	finish();
    	
	}
	
	/**
	 * Only the name and phone are read from the views here; the sub-type, photo choice and photo
	 * path were already set on FavItem by the listeners.
	 */
	public void onOk(View v)
	{
		
		// Finally assign things for favorite in edit
		FavItem.szName = ((TextView) findViewById(R.id.fullname)).getText().toString();
		FavItem.citem.Main = ((EditText) findViewById(R.id.phone_number)).getText().toString();
		
		// Write things
		SharedPreferences pPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor spe = pPref.edit();
		// writeItem applies the editor itself, so the caller can read the new values once it gets
		// RESULT_OK.
		FavItem.writeItem(spe, szItemIdx);

    	setResult(RESULT_OK);
    	finish();

	}
	
	public void onSelectPhoto(View v)
	{
	    Intent intent = new Intent(Intent.ACTION_PICK);
	    intent.setType("image/*");
	    // The pick result arrives in onActivityResult under REQCODE_SELECT_IMAGE.
	    startActivityForResult(Intent.createChooser(intent, getString(R.string.image_chooser)), Const.REQCODE_SELECT_IMAGE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	    // Other request codes and cancelled picks are ignored.
	    if ((requestCode == Const.REQCODE_SELECT_IMAGE) && (resultCode == RESULT_OK))
	    {
	        try
	        {
	            Uri selectedImage = data.getData();
	            if(selectedImage == null)
	            {
	            	return;
	            }
	            	
	            // Asks for the MediaStore DATA column, the file path, because DrawSample opens the
	            // photo as a file.
	            String[] filePath = { MediaStore.Images.Media.DATA };
	            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
	            
	            if(cursor != null)
	            {
		            String imagePath;
		            try
		            {
		                // An empty cursor makes moveToFirst fail and getString throw; the finally
		                // block still closes the cursor, and the outer catch ends the handler.
		                cursor.moveToFirst();
		                imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
		            }
		            finally
		            {
		                cursor.close();
		            }

		            
		            // A readable path switches the favorite to the custom photo and unchecks the
		            // contact photo, so the picked image is the one that gets drawn.
		            if(imagePath != null)
		            {
		            	/*
		            	 * If the file is accessible, we'll update the item and draw the sample
		            	 */
		            	FavItem.szPhotoName = imagePath;
		            	
		            	((CheckBox) findViewById(R.id.use_contact_photo)).setChecked(false);
		            	FavItem.bUseContactPhoto = false;
		            }
		            else
		            {
		            	Toast.makeText(this, R.string.image_not_accessed, Toast.LENGTH_LONG).show();
		            }

		            DrawSample();
	            }
	            
	        }
	        catch (Exception e)
	        {
	        }
	    }
	}
	
	/*
	 * Custom adapter for one of the spinners (sub_types)
	 */
	private class CustomAdapter extends BaseAdapter
	{

		/**
		 * Lists one row per entry in nItemStrings, each with its matching icon. getItem and
		 * getItemId return placeholders because the activity uses only the selected position.
		 * BaseAdapter's default drop-down view calls getView, so the open list shows the same
		 * rows.
		 */
		@Override
		public int getCount()
		{
			return ContactItemContainer.nItemStrings.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			
			if(row == null)
			{
				// Inflates a row only when the spinner has no recycled view to reuse.
				row = EditContactActivity.this.getLayoutInflater().inflate(R.layout.phonetypes_spinner, parent, false);
			}

			// Set items
			((ImageView) row.findViewById(R.id.image_spin)).setImageResource(ContactItemContainer.nItemIcon[position]);
			((TextView) row.findViewById(R.id.name_spin)).setText(EditContactActivity.this.getString(ContactItemContainer.nItemStrings[position]));

			return row;
		}
		
	}
	
}
