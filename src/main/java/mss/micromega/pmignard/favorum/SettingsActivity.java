/*
 * Settings screen that keeps its choices in the default SharedPreferences: theme, contact sort
 * order and forced screen orientation, each saved as soon as its control changes. onCreate applies
 * the stored theme and orientation before building the view, then sets the switches and the sort
 * spinner from the stored values. The favorites live in those same preferences as a count key plus
 * one entry per index. The backup button serializes them to a file on external storage, restore
 * appends the file's entries after the existing ones, and delete-all clears every index and resets
 * the count. Each of these three waits for confirmation in a dialog.
 */
package mss.micromega.pmignard.favorum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SettingsActivity extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Theme resource id read in onCreate; it also decides whether the theme switch starts on.
     */
    int nTheme = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to R.style.AppTheme when no theme has been stored; setTheme has to run before
        // setContentView so the layout is inflated with that theme.
        nTheme = Prefs.getInt(Const.APP_THEME, R.style.AppTheme);
        setTheme(nTheme);
        setContentView(R.layout.activity_settings);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(Prefs.getInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));

        Switch st = (Switch)findViewById(R.id.settings_theme);
        // The switch is on only for ThemeLight, so both AppTheme and ThemeBlack show it off.
        st.setChecked(nTheme == R.style.ThemeLight);

        // Combo de tri de la liste
        String[] items=new String[]{
          getString(R.string.contacts_sort_1),
          getString(R.string.contacts_sort_2),
          getString(R.string.contacts_sort_3)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items);

        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        Spinner sp = (Spinner)findViewById(R.id.settings_sortcontacts);
        sp.setAdapter(adapter);
        // The stored order is 1-based while spinner positions are 0-based, hence the minus one;
        // onItemSelected adds the one back. Example: a stored value of 2 selects position 1, the
        // second entry.
        sp.setSelection(Prefs.getInt(Const.CONTACTS_ORDER, Const.CORD_PN_P) - 1);
        // The listener saves each selection right away; there is no separate save step.
        sp.setOnItemSelectedListener(this);

        // Gestion de l'orientation UI
        int newOrientation = Prefs.getInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Only the two forced orientations turn a switch on; UNSPECIFIED or any other stored value
        // leaves both switches as the layout defines them.
        switch(newOrientation)
        {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                Switch sta2 = (Switch)findViewById(R.id.orientation_landscape);
                sta2.setChecked(true);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                Switch sta = (Switch)findViewById(R.id.orientation_portrait);
                sta.setChecked(true);
                break;
        }
    }

    /**
     * Handler for the theme switch: stores ThemeLight when it is on and ThemeBlack when it is off,
     * then rebuilds the screen so the new theme shows at once.
     */
    public void onThemeChange(View view)
    {
        SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefEditor = Prefs.edit();

        Switch st = (Switch)findViewById(R.id.settings_theme);
        if(st.isChecked())
            prefEditor.putInt(Const.APP_THEME, R.style.ThemeLight);
        else
            prefEditor.putInt(Const.APP_THEME, R.style.ThemeBlack);

        prefEditor.apply();

        // recreate() runs onCreate again, which reads APP_THEME; apply() has already updated the
        // in-memory preferences, so the new theme is the one read there.
        recreate();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Un changement dans l'ordre a eu lieu

        SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefEditor = Prefs.edit();

        // The spinner's position plus one is stored, so the three entries map to 1, 2 and 3,
        // matching the minus one in onCreate.
        prefEditor.putInt(Const.CONTACTS_ORDER, ((Spinner)findViewById(R.id.settings_sortcontacts)).getSelectedItemPosition() + 1);
        prefEditor.apply();
    }
    public void onNothingSelected(AdapterView<?> parent)
    {
        // Another interface callback
    }

    // **********************************************************************************************************************
    // Les boutons
    // **********************************************************************************************************************
    public void onClickBackup(View view)
    {
        // L'utilisateur lance une sauvegarde

        if((Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) != 0)
            &&
           (Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED_READ_ONLY) != 0)
        )
        {
            // Reached only when external storage is neither mounted nor mounted read-only; states
            // such as removed or unmounted stop here with a toast.
            Toast.makeText(SettingsActivity.this, R.string.no_media, Toast.LENGTH_SHORT).show();
            return;
        }

        // Backup and restore build the same path: external storage root, then a folder named after
        // the package, then the backup file name from Const.
        final String szFileName = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/" + Const.FAV_BACKUP_FILE;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
        alertDialog.setTitle(R.string.button_backup);

        alertDialog.setMessage(R.string.alert_backup);
        alertDialog.setNegativeButton(R.string.ack_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        alertDialog.setPositiveButton(R.string.ack_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FileOutputStream fos = null;
                try
                {
                    // Creation du repertoire
                    File f = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName());
                    // mkdirs creates the package folder and any missing parents; its result is not
                    // checked, so a failure shows up when the stream below is opened and ends in
                    // the error toast.
                    f.mkdirs();

                    //Sauvegarde
                    fos = new FileOutputStream(szFileName);
                    ObjectOutputStream ous = new ObjectOutputStream(fos);

                    // Sauvegarde des favoris
                    SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    // File layout: one int count followed by that many entries, each written by
                    // writeBackup; restore reads them back in the same order.
                    int nCount = Prefs.getInt(Const.FAV_COUNT, 0);
                    ous.writeInt(nCount);

                    for(int i = 0; i < nCount; i++)
                    {
                        FavoriteContainer myDataContainer = new FavoriteContainer();
                        // Loads favorite number i from the preferences; indices run from 0 to
                        // count minus one.
                        myDataContainer.read(Prefs, i);
                        myDataContainer.writeBackup(ous);
                    }
                    // Closing the object stream flushes its buffer and also closes fos.
                    ous.close();

                    Toast.makeText(getApplicationContext(), R.string.backup_done, Toast.LENGTH_SHORT).show();

                }
                catch (Exception e)
                {
                    // On a pas pu sauver
                    Toast.makeText(getApplicationContext(), R.string.backup_error, Toast.LENGTH_SHORT).show();
                }
                finally
                {
                    // Closes the file when writing failed; after ous.close() this does nothing.
                    try
                    {
                        if (fos != null) fos.close();
                    }
                    catch (IOException ignore)
                    {
                    }
                }
            }
        });

        // show() returns at once; the file is written only when the user presses OK.
        alertDialog.create().show();
    }

    public void onClickRestore(View view)
    {
        // L'utilisateur lance une restauration

        if((Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) != 0)
            &&
           (Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED_READ_ONLY) != 0)
        )
        {
            Toast.makeText(SettingsActivity.this, R.string.no_media, Toast.LENGTH_SHORT).show();
            return;
        }

        // Same path as in onClickBackup, so restore reads the file that backup writes.
        final String szFileName = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/" + Const.FAV_BACKUP_FILE;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
        alertDialog.setTitle(R.string.button_restore);

            alertDialog.setMessage(R.string.alert_restore);
            alertDialog.setNegativeButton(R.string.ack_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.setPositiveButton(R.string.ack_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    FileInputStream fis = null;
                    try
                    {
                        // Lecture de la sauvegarde
                        fis = new FileInputStream(szFileName);
                        // Reads the stream header; a missing file has already thrown at the line
                        // above, and both cases end in the restore error toast.
                        ObjectInputStream ois = new ObjectInputStream(fis);

                        // Restoration des favoris
                        SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor prefEditor = Prefs.edit();

                        // Restore appends: the file's entries take indices after the existing
                        // ones. Example: 3 stored favorites and 2 in the file give indices 3 and 4
                        // and a new count of 5. Restoring the same file twice therefore stores its
                        // entries twice.
                        int oldCount = Prefs.getInt(Const.FAV_COUNT, 0);
                        int nCount = ois.readInt();

                        for(int i = 0; i < nCount; i++)
                        {
                            FavoriteContainer myDataContainer = new FavoriteContainer();
                            myDataContainer.readBackup(ois);
                            myDataContainer.write(prefEditor, i + oldCount);
                        }

                        // The new count is committed last. If readBackup throws partway through,
                        // the count is never raised and none of the restored entries are listed.
                        prefEditor.putInt(Const.FAV_COUNT, oldCount + nCount);
                        prefEditor.apply();

                        ois.close();
                        Toast.makeText(getApplicationContext(), R.string.restore_done, Toast.LENGTH_SHORT).show();

                    }
                    catch (Exception e)
                    {
                        // On a pas pu restaurer
                        Toast.makeText(getApplicationContext(), R.string.restore_error, Toast.LENGTH_SHORT).show();
                    }
                    finally
                    {
                        // Closes the file when reading failed; after ois.close() this does nothing.
                        try
                        {
                            if (fis != null) fis.close();
                        }
                        catch (IOException ignore)
                        {
                        }
                    }
                }
            });

        alertDialog.create().show();
    }

    public void onClickDeleteAll(View view)
    {
        // L'utilisateur veut supprimer tous ses favoris

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
        alertDialog.setTitle(R.string.button_delall);

        alertDialog.setMessage(R.string.delall_confirm);
        alertDialog.setNegativeButton(R.string.ack_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        alertDialog.setPositiveButton(R.string.ack_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Suppression des favoris
                SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor prefEditor = Prefs.edit();

                int nCount = Prefs.getInt(Const.FAV_COUNT, 0);

                // One container is reused for every index, since delete takes only the editor and
                // the index.
                FavoriteContainer aTmpFav = new FavoriteContainer();
                for(int i = 0; i < nCount; i++)
                    aTmpFav.delete(prefEditor, i);

                // The count is reset in the same editor, so the removals and the zero count are
                // applied together by one apply().
                prefEditor.putInt(Const.FAV_COUNT, 0);
                prefEditor.apply();
                Toast.makeText(getApplicationContext(), R.string.delall_done, Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Portrait and landscape switches work as a pair: turning one on turns the other off, and
     * turning the checked one off returns to UNSPECIFIED, which lets the device choose.
     */
    public void onClickOrientationPortrait(View view)
    {
        SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefEditor = Prefs.edit();

        // Les deux switch ne peuvent pas etre ON
        Switch sta = (Switch)findViewById(R.id.orientation_landscape);
        sta.setChecked(false);

        sta = (Switch)findViewById(R.id.orientation_portrait);
        if(sta.isChecked())
        {
            // Applied now with setRequestedOrientation and saved, so each activity that reads
            // FORCE_ORIENTATION in onCreate starts with the same orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            prefEditor.putInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            prefEditor.putInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        prefEditor.apply();

    }

    /**
     * Same logic as onClickOrientationPortrait with the roles of the two switches swapped.
     */
    public void onClickOrientationLandscape(View view)
    {
        SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefEditor = Prefs.edit();

        // Les deux switch ne peuvent pas etre ON
        Switch sta = (Switch)findViewById(R.id.orientation_portrait);
        sta.setChecked(false);

        sta = (Switch)findViewById(R.id.orientation_landscape);
        if(sta.isChecked())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            prefEditor.putInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            prefEditor.putInt(Const.FORCE_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        prefEditor.apply();
    }

}
