/*
 * Shows the user's favorite contacts in a list and places calls, opens SMS, or reorders, edits and
 * deletes them. Favorites live in the default SharedPreferences as indexed entries 0 to
 * FAV_COUNT-1, and FavoritesAdapter.Favorites keeps them in the same order, so a list position is
 * also a storage index. A tap dials the entry; a long press stores FavSelected and nFavPosition
 * and opens FavoptDialog, whose onFavopt* handlers act on that selection. Editing and adding go
 * through a temporary TMP_ITEM slot that the child activity fills, which onActivityResult then
 * copies into an indexed slot. Moving takes two taps: onFavoptMove arms bMoving, and the next tap
 * picks the destination.
 */
package mss.micromega.pmignard.favorum;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

public class MainActivity extends Activity {
    // VARIABLES
    // -------------------------------------------------------------------------
    FavoritesListAdapter FavoritesAdapter;
    ListView FavoritesList;
    /**
     * Position of the last long-pressed row, used later by move, delete and the edit result.
     */
    int nFavPosition;
    /**
     * True from choosing Move until the next tap or long press; while set, a tap picks a
     * destination instead of calling.
     */
    boolean bMoving = false;
    /**
     * Origin is copied here because a later long press overwrites nFavPosition.
     */
    int nMovingOrigin;
    FavoriteContainer FavSelected;
    /**
     * Options dialog for FavSelected; each onFavopt* handler dismisses it before acting.
     */
    AlertDialog FavoptDialog;
    /**
     * Theme applied in onCreate, compared in onResume to detect a change made in settings.
     */
    int nTheme = 0;

    /**
     * MSG_RECREATE recreates the activity with the new theme. It is posted from onResume so that
     * recreate() runs after onResume has returned, not inside it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Const.MSG_RECREATE) {
                recreate();
            }
        }
    };

    // FUNCTIONS
    // -------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before setContentView so the inflated views pick it up.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        nTheme = settings.getInt(Const.APP_THEME, R.style.AppTheme);
        setTheme(nTheme);

        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        // paramètres généraux
        setRequestedOrientation(settings.getInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));

        // liste des favoris
        FavoritesAdapter = new FavoritesListAdapter();
        // Gives the adapter this activity's inflater for building its rows.
        FavoritesAdapter.MotherLayout = this.getLayoutInflater();
        FavoritesList = (ListView)findViewById(R.id.FavContacts);
        FavoritesList.setAdapter(FavoritesAdapter);

        // réaction aux actions sur une ligne
        FavoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bMoving) {
                    bMoving = false;
                    // Tapping the origin row again ends move mode without changing anything.
                    if (position == nMovingOrigin)
                        Toast.makeText(getApplicationContext(), R.string.favmove_canceled, Toast.LENGTH_SHORT).show();
                    else {
                        Toast.makeText(getApplicationContext(), R.string.favmove_ok, Toast.LENGTH_SHORT).show();
                        // Remove then insert puts the item at the tapped position: [A,B,C,D] with
                        // origin 0 and tap 2 becomes [B,C,A,D].
                        FavoriteContainer tmp = FavoritesAdapter.Favorites.get(nMovingOrigin);
                        FavoritesAdapter.Favorites.remove(nMovingOrigin);
                        FavoritesAdapter.Favorites.add(position, tmp);

                        FavoritesList.invalidateViews();

                        // Every entry is rewritten at its new index because all rows between
                        // origin and destination shifted; FAV_COUNT is unchanged since the count
                        // is the same.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        for (int i = 0; i < FavoritesAdapter.Favorites.size(); i++) {
                            FavoriteContainer fav = FavoritesAdapter.Favorites.get(i);
                            fav.write(editor, i);
                        }
                        editor.apply();
                    }
                    // Returning here keeps the destination tap from also placing a call.
                    return;
                }

                FavoriteContainer fav = FavoritesAdapter.Favorites.get(position);
                CallNumber(fav.citem.Main);
            }
        });

        // réaction aux longs clics sur une ligne
        FavoritesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press during move mode abandons the pending move.
                if (bMoving) bMoving = false;

                // Saved for the onFavopt* handlers, which run after this listener has returned.
                FavSelected = FavoritesAdapter.Favorites.get(position);
                nFavPosition = position;

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                // No listeners are set on the options layout here; the onFavopt* methods below,
                // each taking a View and dismissing FavoptDialog, act on the saved selection.
                builder.setView(inflater.inflate(R.layout.favorite_options, null));
                // Add the buttons
                builder.setTitle(FavSelected.szName);
                builder.setNegativeButton(R.string.ack_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
                // Create the AlertDialog
                FavoptDialog = builder.create();
                FavoptDialog.show();
                return true;
            }
        });

        // Runtime permissions exist only from API 23; CallNumber checks CALL_PHONE again before
        // every call, so a refusal here only blocks calling later.
        if (Build.VERSION.SDK_INT >= 23)
            requestPermissions(Const.ALL_PERMISSIONS, 0);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // After recreate, onCreate reads the new theme into nTheme, so this check does not fire
        // again.
        if (nTheme != settings.getInt(Const.APP_THEME, R.style.AppTheme)) {
            Message msg = handler.obtainMessage();
            msg.what = Const.MSG_RECREATE;
            handler.sendMessage(msg);
        }

        // Reapplied on each resume so an orientation changed in settings takes effect without a
        // restart.
        setRequestedOrientation(settings.getInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        // Reloading on every resume shows changes made to preferences while another activity was
        // in front, including those written in onActivityResult, which runs before onResume.
        LoadFavorites();

        if (FavoritesAdapter.getCount() == 0)
            Toast.makeText(this, R.string.hint_no_fav, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_add_fav_contacts)
        {
            Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
            // BUN_PARAM1 tells the child activity which request it serves; BUN_PARAM2 names the
            // TMP_ITEM slot where onActivityResult reads back the result.
            intent.putExtra(Const.BUN_PARAM1, Const.REQCODE_NEW_SYSCONTACT);
            intent.putExtra(Const.BUN_PARAM2, Const.TMP_ITEM);
            startActivityForResult(intent, Const.REQCODE_NEW_SYSCONTACT);
            return true;
        }

        if (item.getItemId() == R.id.menu_add_fav_man)
        {
            Intent intent = new Intent(getApplicationContext(), EditContactActivity.class);

            // The editor starts from a new FavoriteContainer with the contact photo turned off,
            // passed through the TMP_ITEM slot.
            FavoriteContainer fc = new FavoriteContainer();
            fc.bUseContactPhoto = false;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            fc.writeItem(editor, Const.TMP_ITEM);

            intent.putExtra(Const.BUN_PARAM1, Const.REQCODE_NEW_MANCONTACT);
            intent.putExtra(Const.BUN_PARAM2, Const.TMP_ITEM);

            startActivityForResult(intent, Const.REQCODE_NEW_MANCONTACT);
            return true;
        }

        if (item.getItemId() == R.id.menu_settings)
        {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.menu_about)
        {
            Intent intent = new Intent(getApplicationContext(), MSSAboutBox.class);
            startActivity(intent);
            return true;
        }

        // Returning false leaves unknown menu items to other handlers.
        return false;
    }

    /**
     * Rebuilds the list from FAV_COUNT and entries 0 to count-1; a missing count reads as 0 and
     * leaves the list empty.
     */
    public void LoadFavorites() {
        // The permission request is asynchronous, so loading continues whether or not it is
        // granted.
        if ((Build.VERSION.SDK_INT >= 23) && (MainActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            MainActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }

        // Cleared first so that reloading on each resume does not append duplicates.
        FavoritesAdapter.Favorites.clear();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int nFavCount = settings.getInt(Const.FAV_COUNT, 0);
        for (int i = 0; i < nFavCount; i++) {
            FavoriteContainer fav = new FavoriteContainer();
            fav.read(settings, i);
            FavoritesAdapter.Favorites.add(fav);
        }

        FavoritesList.invalidateViews();
    }

    public void onFavoptCall(View view)
    {
        FavoptDialog.dismiss();
        // Same action as a plain tap on the row.
        CallNumber(FavSelected.citem.Main);
    }

    public void onFavoptSMS(View view)
    {
        FavoptDialog.dismiss();

        // Opens the messaging app through ACTION_VIEW with the mms-sms type, passing the number as
        // the "address" extra.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", FavSelected.citem.Main);
        startActivity(sendIntent);
    }

    public void onFavoptMove(View view)
    {
        FavoptDialog.dismiss();
        bMoving = true;
        nMovingOrigin = nFavPosition;
        Toast.makeText(getApplicationContext(), R.string.favmove_begin, Toast.LENGTH_SHORT).show();
    }

    public void onFavoptEdit(View view)
    {
        FavoptDialog.dismiss();

        Intent intent = new Intent(getApplicationContext(), EditContactActivity.class);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // The selected favorite is copied into the TMP_ITEM slot so the editor can read it; the
        // result is written back at nFavPosition.
        FavSelected.writeItem(editor, Const.TMP_ITEM);

        intent.putExtra(Const.BUN_PARAM1, Const.REQCODE_EDIT_CONTACT);
        intent.putExtra(Const.BUN_PARAM2, Const.TMP_ITEM);
        startActivityForResult(intent, Const.REQCODE_EDIT_CONTACT);
    }

    /**
     * After confirmation, closes the gap in storage: with 4 favorites and index 1 deleted, entries
     * 2 and 3 are written to 1 and 2, slot 3 is deleted, and FAV_COUNT becomes 3.
     */
    public void onFavoptDelete(View view)
    {

        FavoptDialog.dismiss();

        AlertDialog.Builder deleteFavDialog = new AlertDialog.Builder(MainActivity.this);
        deleteFavDialog.setMessage(R.string.favorite_delete);
        deleteFavDialog.setTitle(FavSelected.szName);
        deleteFavDialog.setIcon(R.drawable.ic_red_cross);
        deleteFavDialog.setNegativeButton(R.string.ack_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        deleteFavDialog.setPositiveButton(R.string.favopt_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                // Storage is rewritten before the list removal, so size() here is still the old
                // count; deleting the last index skips the loop and only deletes that slot.
                for (int i = nFavPosition + 1; i < FavoritesAdapter.Favorites.size(); i++) {
                    FavoritesAdapter.Favorites.get(i).write(editor, i-1);
                }
                FavoritesAdapter.Favorites.get(FavoritesAdapter.Favorites.size() - 1).delete(editor, FavoritesAdapter.Favorites.size() - 1);
                editor.putInt(Const.FAV_COUNT, FavoritesAdapter.Favorites.size() - 1);
                editor.apply();

                FavoritesAdapter.Favorites.remove(nFavPosition);
                FavoritesList.invalidateViews();

                Toast.makeText(MainActivity.this, R.string.favorite_deleted, Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog deleteDialog = deleteFavDialog.create();
        deleteDialog.show();

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only storage is updated at nFavPosition; the list shows the edited entry once onResume
        // reloads it.
        if (requestCode == Const.REQCODE_EDIT_CONTACT) { // édition d'un favori
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = settings.edit();

            FavoriteContainer fav = new FavoriteContainer();

            if (resultCode == RESULT_OK) {
                fav.readItem(settings, Const.TMP_ITEM);
                fav.write(editor, nFavPosition);

                FavoritesList.invalidateViews();
                FavoritesList.setSelection(nFavPosition);
                Toast.makeText(this, getString(R.string.favorite_edited), Toast.LENGTH_SHORT).show();
            }

            // The temporary slot is cleared whether the edit was confirmed or cancelled.
            fav.deleteItem(editor, Const.TMP_ITEM);
            editor.apply();
        }

        if (requestCode == Const.REQCODE_NEW_MANCONTACT) { // création d'un favori
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = settings.edit();

            FavoriteContainer fav = new FavoriteContainer();

            if (resultCode == RESULT_OK) {
                fav.readItem(settings, Const.TMP_ITEM);
                // The new favorite is appended both in memory and in storage at index nFavCount:
                // with a count of 3 it is written to slot 3 and the count becomes 4.
                FavoritesAdapter.Favorites.add(fav);

                int nFavCount = settings.getInt(Const.FAV_COUNT, 0);
                editor.putInt(Const.FAV_COUNT, nFavCount + 1);
                fav.write(editor, nFavCount);
                editor.apply();

                Toast.makeText(this, getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();

                FavoritesList.invalidateViews();
                FavoritesList.setSelection(nFavCount);
            }

            fav.deleteItem(editor, Const.TMP_ITEM);
            editor.apply();
        }

        // Here storage is written first and LoadFavorites rebuilds the list, so list and storage
        // stay in the same order.
        if (requestCode == Const.REQCODE_NEW_SYSCONTACT) { // ajout d'un favori à partir de contacts
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = settings.edit();

            FavoriteContainer fav = new FavoriteContainer();

            if (resultCode == RESULT_OK) {
                fav.readItem(settings, Const.TMP_ITEM);

                int nFavCount = settings.getInt(Const.FAV_COUNT, 0);
                editor.putInt(Const.FAV_COUNT, nFavCount + 1);
                fav.write(editor, nFavCount);
                fav.deleteItem(editor, Const.TMP_ITEM);
                editor.apply();

                LoadFavorites();

                Toast.makeText(this, getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                FavoritesList.setSelection(FavoritesAdapter.getCount());

            }
        }
    }

    /**
     * Percent-encodes '#' so the dialer does not read it as the start of a URI fragment: "12#3"
     * becomes "tel:12%233".
     */
    public static Uri GetUriForCall(String szPhoneNumber)
    {
        return Uri.parse("tel:" + szPhoneNumber.replace("*", Uri.encode("*")).replace("#", Uri.encode("#")));
    }

    public void CallNumber(String szPhoneNumber)
    {
        Intent intent = new Intent(Intent.ACTION_CALL);
        if (PhoneNumberUtils.isEmergencyNumber(szPhoneNumber)) szPhoneNumber += "+";
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        intent.setData(GetUriForCall(szPhoneNumber));

        // Without CALL_PHONE, ACTION_CALL would throw a SecurityException, so the user is told
        // instead and no call is started.
        if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, R.string.no_permissions, Toast.LENGTH_LONG).show();
            return;
        }

        startActivity(intent);
    }
}
