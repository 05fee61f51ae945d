/*
 * Drives the settings screen opened from the main menu and checks what each control writes to the
 * default preferences and how the screens react. The theme switch recreates the screens with the
 * new theme, and the sort spinner stores an order from 1 to 3. The two orientation switches
 * exclude each other and set the requested orientation. Backup, restore and delete-all are each
 * confirmed in a dialog. Backup writes a serialized file under external storage, and restore
 * appends its favorites after those already stored. The last test opens the about screen and
 * follows its website and support-mail links.
 */
package mss.micromega.pmignard.favorum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends ScreenTestBase {

    /**
     * Kept so a test can reach the settings screen's new instance after a recreate; each
     * openSettings call replaces it.
     */
    private ActivityController<SettingsActivity> settings;

    /**
     * Builds the screen that the menu started, through a controller so that settings.get() follows
     * later recreates.
     */
    private SettingsActivity openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(main)).setup();
        idle();
        return settings.get();
    }

    /** Taps the button, then the confirmation dialog's OK. */
    private static void confirm(SettingsActivity screen, int button) {
        tap(screen.getWindow().getDecorView(), screen.getString(button));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void lightThemeSwitchStoresTheThemeAndRecreatesTheScreens() throws Exception {
        MainActivity main = startApp();
        SettingsActivity screen = openSettings(main);
        Switch light = (Switch) screen.findViewById(R.id.settings_theme);
        // The switch starts off, so the first click turns the light theme on.
        assertFalse(light.isChecked());

        light.performClick();
        idle();
        assertEquals(R.style.ThemeLight, prefs().getInt(Const.APP_THEME, 0));
        // settings.get() now returns a different instance, so the theme change recreated the
        // settings screen; the new one uses ThemeLight and shows the switch on.
        assertNotSame(screen, settings.get());
        assertEquals(R.style.ThemeLight, (int) shadowOf(settings.get()).callGetThemeResId());
        assertTrue(((Switch) settings.get().findViewById(R.id.settings_theme)).isChecked());

        // The main screen is expected to change once it is paused and resumed, as when the user
        // returns to it; launched then holds a new instance with the light theme.
        launched.pause().resume();
        idle();
        assertNotSame(main, launched.get());
        assertEquals(R.style.ThemeLight, (int) shadowOf(launched.get()).callGetThemeResId());

        ((Switch) settings.get().findViewById(R.id.settings_theme)).performClick();
        idle();
        assertEquals(R.style.ThemeBlack, prefs().getInt(Const.APP_THEME, 0));
        assertEquals(R.style.ThemeBlack, (int) shadowOf(settings.get()).callGetThemeResId());
    }

    @Test
    public void sortSpinnerStoresTheOrderFromOneToThree() throws Exception {
        MainActivity main = startApp();
        Spinner sort = (Spinner) openSettings(main).findViewById(R.id.settings_sortcontacts);
        // Three entries, and the stored order is the position plus one: selecting position 2
        // stores 3.
        assertEquals(3, sort.getCount());
        assertEquals(0, sort.getSelectedItemPosition());
        sort.setSelection(2);
        idle();
        assertEquals(3, prefs().getInt(Const.CONTACTS_ORDER, 0));
        // A second settings screen reads the stored 3 back and selects position 2.
        assertEquals(2, ((Spinner) openSettings(main).findViewById(R.id.settings_sortcontacts)).getSelectedItemPosition());
    }

    @Test
    public void orientationSwitchesAreExclusiveStoredAndApplied() throws Exception {
        SettingsActivity screen = openSettings(startApp());
        Switch portrait = (Switch) screen.findViewById(R.id.orientation_portrait);
        Switch landscape = (Switch) screen.findViewById(R.id.orientation_landscape);

        // Each switch stores its ActivityInfo orientation constant and applies it to the screen at
        // once.
        portrait.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, prefs().getInt(Const.FORCE_ORIENTATION, 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());

        landscape.performClick();
        // Turning landscape on turns portrait off, and a newly started main screen applies the
        // stored landscape.
        assertFalse(portrait.isChecked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, prefs().getInt(Const.FORCE_ORIENTATION, 0));
        MainActivity again = startApp();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
        assertTrue(((Switch) openSettings(again).findViewById(R.id.orientation_landscape)).isChecked());

        // Clicking the checked landscape switch again resets the stored value and the screen to
        // UNSPECIFIED.
        landscape.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, prefs().getInt(Const.FORCE_ORIENTATION, 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
    }

    /**
     * Compares the favorite's fields one by one; unlike JUnit's assertSame, which checks identity,
     * it accepts two distinct objects with equal fields.
     */
    private static void assertSame(FavoriteContainer expected, FavoriteContainer actual) {
        assertEquals(expected.szName, actual.szName);
        assertEquals(expected.szContactLookupKey, actual.szContactLookupKey);
        assertEquals(expected.nContactID, actual.nContactID);
        assertEquals(expected.citem.sub_Type, actual.citem.sub_Type);
        assertEquals(expected.citem.Main, actual.citem.Main);
        assertEquals(expected.citem.Label, actual.citem.Label);
        assertEquals(expected.bUseContactPhoto, actual.bUseContactPhoto);
        assertEquals(expected.szPhotoName, actual.szPhotoName);
    }

    @Test
    public void backupThenRestoreAppendsEveryFavoriteWhole() throws Exception {
        // Marks external storage as mounted; the backup test below without this call gets the
        // no-media message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A custom type with a label and a photo path, next to a favorite with a contact key, an
        // id and a contact photo, so the round trip covers each compared field.
        FavoriteContainer byHand = favorite("Ann", "111", Phone.TYPE_CUSTOM);
        byHand.citem.Label = "Cabin";
        byHand.szPhotoName = "/sdcard/ann.png";
        FavoriteContainer fromContacts = favorite("Bob Lee", "222", Phone.TYPE_WORK);
        fromContacts.szContactLookupKey = "0r7-ABC";
        fromContacts.nContactID = 7;
        fromContacts.bUseContactPhoto = true;
        store(byHand, fromContacts);
        // Read back so that the expected values are what the preferences actually hold after a
        // write and a read.
        byHand = stored(0);
        fromContacts = stored(1);

        SettingsActivity screen = openSettings(startApp());
        confirm(screen, R.string.button_backup);
        assertEquals(screen.getString(R.string.backup_done), toast());
        // The backup is favorum.sav in a folder named after the package under external storage;
        // its first value is an int, the count 2.
        File file = new File(Environment.getExternalStorageDirectory(), screen.getPackageName() + "/favorum.sav");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            assertEquals(2, in.readInt());
        }

        confirm(screen, R.string.button_restore);
        assertEquals(screen.getString(R.string.restore_done), toast());
        // Restore appends rather than replaces: two stored plus two restored gives 4, and the
        // copies at 2 and 3 match 0 and 1 field for field.
        assertEquals(4, prefs().getInt(Const.FAV_COUNT, 0));
        assertSame(byHand, stored(0));
        assertSame(fromContacts, stored(1));
        assertSame(byHand, stored(2));
        assertSame(fromContacts, stored(3));
    }

    @Test
    public void backupWithoutMountedStorageShowsTheMessage() throws Exception {
        SettingsActivity screen = openSettings(startApp());
        tap(screen.getWindow().getDecorView(), screen.getString(R.string.button_backup));
        assertEquals(screen.getString(R.string.no_media), toast());
    }

    @Test
    public void restoreWithoutBackupFileShowsTheError() throws Exception {
        // Storage is mounted but no backup file was written, so restore reports its error and the
        // one stored favorite stays.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store(favorite("Ann", "111", Phone.TYPE_HOME));
        SettingsActivity screen = openSettings(startApp());
        confirm(screen, R.string.button_restore);
        assertEquals(screen.getString(R.string.restore_error), toast());
        assertEquals(1, prefs().getInt(Const.FAV_COUNT, 0));
    }

    @Test
    public void deleteAllLeavesNoFavorites() throws Exception {
        store(favorite("Ann", "111", Phone.TYPE_HOME), favorite("Bob", "222", Phone.TYPE_WORK));
        SettingsActivity screen = openSettings(startApp());
        confirm(screen, R.string.button_delall);
        assertEquals(screen.getString(R.string.delall_done), toast());
        // The default of -1 shows the count is written as 0 rather than left missing, and the
        // per-index keys are removed.
        assertEquals(0, prefs().getInt(Const.FAV_COUNT, -1));
        assertFalse(prefs().contains(FavoriteContainer.FAV_NP_CI_MAIN + "0"));
        assertFalse(prefs().contains(FavoriteContainer.FAV_NP_CI_MAIN + "1"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsiteAndSupportMail() throws Exception {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        MSSAboutBox about = follow(main, MSSAboutBox.class);
        assertEquals(main.getString(R.string.menu_about), about.getTitle().toString());
        assertEquals("1.06", ((TextView) about.findViewById(R.id.mssabout_versionnumber)).getText().toString());
        // The translator name is expected empty.
        assertEquals("", ((TextView) about.findViewById(R.id.mssabout_transname)).getText().toString());

        tap(about.getWindow().getDecorView(), about.getString(R.string.mssabout_website));
        Intent site = nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The website link opens a VIEW intent on the same URL that its label shows.
        assertEquals(about.getString(R.string.mssabout_website), site.getDataString());

        tap(about.getWindow().getDecorView(), about.getString(R.string.mssabout_techsupport));
        // Tapping support opens a mailto URI on the support address string.
        assertEquals("mailto:" + about.getString(R.string.mssabout_mailsupport), nextStarted(about).getDataString());
    }
}
