package mss.micromega.pmignard.favorum;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * List of favorites for display. MotherLayout must be set before the first getView call.
 */
public class FavoritesListAdapter extends BaseAdapter {

	// Properties
	public LayoutInflater MotherLayout = null;
	
	ArrayList<FavoriteContainer> Favorites = new ArrayList<FavoriteContainer>();

	// Methods
	@Override
	public int getCount() {

		return Favorites.size();
		
	}

	@Override
	public Object getItem(int position) {
		
		// No item objects or ids are exposed, so callers index Favorites directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // Don't reinflate layout every single time (doesn't allow speedups)
        if(row == null)
        {
            // A recycled row keeps its old badge, so both branches below always set an image.
            row = MotherLayout.inflate(R.layout.favorite_viewitem, parent, false);
        }

        // Add CONTENT
        ((TextView) row.findViewById(R.id.FavContactViewName)).setText(Favorites.get(position).szName);
		
		
		/* --------------------------------
		 * This is related to image loading
		 */
		ImageView badge = (ImageView) row.findViewById(R.id.FavContactBadge);
		ImageView typeIcon = (ImageView) row.findViewById(R.id.FavItemType);
		Bitmap hImg = null;
		
		// The photo is decoded on every getView call and is not cached.
		if(Favorites.get(position).bUseContactPhoto)
		{
			// Obtain photo
			try
			{
				ContentResolver cr = row.getContext().getContentResolver();
				Uri lookupUri = ContactsContract.Contacts.getLookupUri(  Favorites.get(position).nContactID,
																		 Favorites.get(position).szContactLookupKey );
				// lookupContact gives null when the contact no longer exists, and the default icon
				// is then shown.
				Uri contactUri = ContactsContract.Contacts.lookupContact(cr, lookupUri);
				if (contactUri != null)
				{		    
					InputStream inp = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri, true);
		            hImg = BitmapFactory.decodeStream(inp);
		            inp.close();
				}
				else
				{
					// Leave to null so it appear as the contact gone
				}

			}
			catch( Exception e1)
			{
				// Leave hImg to null, it will do the right thing in the end
			}			
		}
		else
		{
			if(Favorites.get(position).szPhotoName != null)
			{
				// Get photo information (without loading it in memory)
				try
				{
					int nSideResAllowed = 1;

					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Only read the photo dimensions
						options.inJustDecodeBounds = true;
						FileInputStream fileInputStream = new FileInputStream(Favorites.get(position).szPhotoName);
						// Only the dimensions are read here, and hImg stays null.
						hImg = BitmapFactory.decodeStream(fileInputStream, null, options);
						fileInputStream.close();
						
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
						FileInputStream fileInputStream = new FileInputStream(Favorites.get(position).szPhotoName);
						hImg = BitmapFactory.decodeStream(fileInputStream, null, options);
						fileInputStream.close();
					}
					
				}
				catch(Exception e)
				{	
				}
			}			
		}
		
		// sub_Type must be a valid index into nItemIcon, or this throws.
		typeIcon.setImageResource(ContactItemContainer.nItemIcon[Favorites.get(position).citem.sub_Type]);
		
		if(hImg == null)
		{
			badge.setImageResource(R.drawable.ic_def_contact);
		}
		else
		{
			badge.setImageBitmap(hImg);
		}

		return row;
	}

}
