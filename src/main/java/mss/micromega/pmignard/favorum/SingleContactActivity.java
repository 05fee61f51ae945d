/*
 * Shows one system contact chosen by the caller, with its photo and its non-empty phone numbers
 * sorted by phone type. The name, lookup key and id arrive as intent extras; the key and id build
 * the lookup URI used for the photo and for a long press that opens the system contact editor.
 * Tapping a number stores it as a FavoriteContainer in the preferences key given by BUN_PARAM2 and
 * starts EditContactActivity for a result, using the caller's request code. Whatever that activity
 * returns is passed back and this screen finishes, so the caller handles the outcome.
 */
package mss.micromega.pmignard.favorum;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class SingleContactActivity extends Activity {

    /**
     * The field has the same name as its type; Java then resolves ContactItemsAdapter.Items below
     * to this instance's list.
     */
    ContactItemsAdapter ContactItemsAdapter;
    ListView ContactItemsList;

    String szContactName;
    String szContactLookupKey;
    long nContactID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setTheme(Prefs.getInt(Const.APP_THEME, R.style.AppTheme));
        setContentView(R.layout.activity_single_contact);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(Prefs.getInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));

        // Le nom du contact
        szContactName = getIntent().getStringExtra(Const.CONTACT_NAME);
        szContactLookupKey = getIntent().getStringExtra(Const.CONTACT_LOOKUP);
        // Missing extras give null for the name and key and 0 for the id.
        nContactID = getIntent().getLongExtra(Const.CONTACT_ID, 0);

        ((TextView)findViewById(R.id.SingleContactViewName)).setText(getIntent().getStringExtra(Const.CONTACT_NAME));

        // Affichage du badge contact
        ContentResolver cr = getContentResolver();
        InputStream photoDataStream = null;
        try
        {
            // lookupContact turns the combined id and key URI into a contact URI; any failure
            // here, such as a missing contact, is swallowed and leaves the stream null. The true
            // argument asks for the high-resolution photo when there is one.
            final Uri uri = ContactsContract.Contacts.getLookupUri(nContactID, szContactLookupKey);
            final Uri contactUri = ContactsContract.Contacts.lookupContact(cr, uri);
            photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri, true);
        }
        catch(Exception ignore)
        {
        }

        // null covers both a contact with no photo and any exception above; the default drawable
        // is shown instead.
        if(photoDataStream == null)
            ((ImageView)findViewById(R.id.SingleContactBadge)).setImageResource(R.drawable.ic_def_contact);
        else
        {
            ((ImageView)findViewById(R.id.SingleContactBadge)).setImageBitmap(BitmapFactory.decodeStream(photoDataStream));
            try
            {
                photoDataStream.close();
            }
            catch(IOException ignore)
            {
            }
        }

        // Affichage de la liste des items
        ContactItemsAdapter = new ContactItemsAdapter();
        // Items are filled before the adapter gets its inflater and is attached to the list, so
        // the first draw already has every number.
        getContactItems();
        ContactItemsAdapter.MotherLayout = getLayoutInflater();

        ContactItemsList = (ListView)findViewById(R.id.ContactItems);
        ContactItemsList.setAdapter(ContactItemsAdapter);

        ContactItemsList.setOnItemClickListener(
            new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Un clic sur un item

                    // Le contenu a memoriser
                    FavoriteContainer myDataContainer = new FavoriteContainer();
                    myDataContainer.szName = szContactName;
                    myDataContainer.szContactLookupKey = szContactLookupKey;
                    myDataContainer.nContactID = nContactID;
                    // position indexes Items directly, which holds only the numbers kept by
                    // getContactItems, in sorted order.
                    myDataContainer.citem = ContactItemsAdapter.Items.get(position);
                    myDataContainer.bUseContactPhoto = true;

                    SharedPreferences.Editor pe = Prefs.edit();

                    // Dans quel parametre on stocke
                    String szDest = getIntent().getStringExtra(Const.BUN_PARAM2);
                    // Without BUN_PARAM2 the item goes to TMP_ITEM; the same key is passed on to
                    // EditContactActivity so it reads from where the item was written.
                    if(szDest == null)
                        szDest = Const.TMP_ITEM;

                    myDataContainer.writeItem(pe, szDest);
                    // apply() updates the in-memory preferences before returning, so the next
                    // activity sees the item even though the disk write happens later.
                    pe.apply();

                    // The caller's request code, or REQCODE_NEW_SYSCONTACT when the intent has
                    // none, is both forwarded as BUN_PARAM1 and used as this activity's own
                    // request code.
                    SingleContactActivity.this.startActivityForResult(
                            new Intent(SingleContactActivity.this,
                                    EditContactActivity.class)
                                    .putExtra(Const.BUN_PARAM1, getIntent().getIntExtra(Const.BUN_PARAM1, Const.REQCODE_NEW_SYSCONTACT))
                                    .putExtra(Const.BUN_PARAM2, szDest),
                            getIntent().getIntExtra(Const.BUN_PARAM1, Const.REQCODE_NEW_SYSCONTACT)
                    );

                    }
            }
        );

        findViewById(R.id.SingleContactViewName).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v)
            {
                // L'utilisateur demande l'edition du contact
                Intent intent = new Intent(Intent.ACTION_EDIT);
                Uri lookup_uri = ContactsContract.Contacts.getLookupUri(nContactID, szContactLookupKey);
                intent.setDataAndType(lookup_uri, ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
                startActivity(intent);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

    }

    // Retour des resultats
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Tout prend fin ici, on laisse la gestion de la suite a la page precedente
        setResult(resultCode);
        // Any result from the editor, OK or cancelled, ends this screen with the same code; the
        // returned data intent is not passed on.
        finish();
    }

    public void onBackPressed()
    {
        // Back a ete presse
        setResult(RESULT_CANCELED);
        // setResult has to come before super.onBackPressed, which finishes the activity.
        super.onBackPressed();

    }

    public void getContactItems()
    {
        ContentResolver cr = getContentResolver();
        final Uri phoneContactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        final String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL};
        // The lookup key is bound as the single parameter; the MIME type comes from a constant and
        // limits rows to phone numbers.
        final String selection = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + "=? AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
        final Cursor ContactsCursor = cr.query(phoneContactsUri, projection, selection, new String[]{this.szContactLookupKey}, null);

        // A null cursor leaves Items empty, so the list shows nothing.
        if(ContactsCursor == null)
            return;

        int nNumberIndex = ContactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int nTypeIndex = ContactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        int nLabelIndex = ContactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
        ContactsCursor.moveToFirst();

        ContactItemsAdapter.Items.clear();

        // The loop runs once per cursor row, moving forward with moveToNext at the end of each
        // pass.
        for(int i = 0; i < ContactsCursor.getCount(); ++i)
        {
            ContactItemContainer aContact = new ContactItemContainer();

            aContact.Main = ContactsCursor.getString(nNumberIndex);
            aContact.sub_Type = ContactsCursor.getInt(nTypeIndex);
            aContact.Label = ContactsCursor.getString(nLabelIndex);

            // Rows with a null or empty number are skipped, so Items can be shorter than the
            // cursor.
            if((aContact.Main != null) && (aContact.Main.compareTo("") != 0))
            {
                // Le champ main n'est pas vide

                // Insertion triee par type
                int Size = ContactItemsAdapter.Items.size();

                // Insertion des elements dans la liste
                int j = 0;
                boolean bInserted = false;
                // Insertion sort by sub_Type: the loop stops at the first item with a larger type,
                // so equal types keep their cursor order. Example: types 2, 1, 2 arrive in that
                // order; Items becomes 1, 2, 2, with the two type-2 numbers in arrival order.
                while((j < Size) && (!bInserted))
                {
                    if(aContact.sub_Type < ContactItemsAdapter.Items.get(j).sub_Type)
                    {
                        bInserted = true;
                        break;
                    }
                    if(!bInserted) ++j;
                }

                // j equals Size when no larger type exists, which appends at the end; in an empty
                // list it is 0.
                ContactItemsAdapter.Items.add(j, aContact);
            }

            ContactsCursor.moveToNext();
        }

        // Closed only on the path that got a cursor; the null case returned earlier.
        ContactsCursor.close();
    }
}
