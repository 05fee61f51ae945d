/*
 * Exercises the screen that creates or edits a favorite by hand. Opened from the main menu it
 * starts blank; opened from a favorite's context menu it starts filled. On OK it returns a result,
 * which the test hands back to the main screen. A sample row mirrors the typed name, the chosen
 * type's icon and the badge as the fields change. Photo picking goes through a gallery chooser,
 * whose answer the test fakes with a MediaStore row. The stored favorites are then read back from
 * the default preferences to check appends, in-place edits and cancels.
 */
package mss.micromega.pmignard.favorum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditContactActivityTest extends ScreenTestBase {

    /**
     * Opens the edit screen from the main screen's manual-add menu entry.
     */
    private EditContactActivity addManually(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_add_fav_man);
        return follow(main, EditContactActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The phone type is passed straight as the spinner position, so these tests rely on the
     * spinner's entries following the Phone type numbers, as the edit test also checks. idle lets
     * the sample row catch up with the new values.
     */
    private static void type(EditContactActivity edit, String name, String number, int type) {
        ((EditText) edit.findViewById(R.id.fullname)).setText(name);
        ((EditText) edit.findViewById(R.id.phone_number)).setText(number);
        ((Spinner) edit.findViewById(R.id.number_type)).setSelection(type);
        idle();
    }

    @Test
    public void addManuallyAppendsTheTypedFavorite() throws Exception {
        // One favorite is already stored, so the typed one is expected at index 1.
        store(favorite("Ann", "111", Phone.TYPE_HOME));
        MainActivity main = startApp();
        EditContactActivity edit = addManually(main);
        assertEquals("", text(edit, R.id.fullname));
        assertEquals("", text(edit, R.id.phone_number));

        type(edit, "Zed", "555", Phone.TYPE_MOBILE);
        View sample = edit.findViewById(R.id.favorite_sample);
        assertEquals("Zed", text(edit, R.id.FavContactViewName));
        assertEquals(R.drawable.ic_citem_mobile, shownResource(sample, R.id.FavItemType));
        // No photo has been chosen yet, so the sample badge shows the default contact drawable.
        assertEquals(R.drawable.ic_def_contact, shownResource(sample, R.id.FavContactBadge));

        // OK is found by its label text, searched through the whole window.
        tap(edit.getWindow().getDecorView(), edit.getString(R.string.ack_ok));
        returnResult(main, edit);

        assertEquals(main.getString(R.string.favorite_added), toast());
        assertEquals(2, prefs().getInt(Const.FAV_COUNT, 0));
        FavoriteContainer added = stored(1);
        assertEquals("Zed", added.szName);
        assertEquals("555", added.citem.Main);
        assertEquals(Phone.TYPE_MOBILE, added.citem.sub_Type);
        // A hand-typed favorite has no contact behind it and does not use a contact photo.
        assertFalse(added.bUseContactPhoto);
        assertEquals("Zed", rowText((ListView) main.findViewById(R.id.FavContacts), 1, R.id.FavContactViewName));
    }

    @Test
    public void cancelAddsNothingAndBackStaysWithItsMessage() throws Exception {
        MainActivity main = startApp();
        EditContactActivity edit = addManually(main);
        type(edit, "Zed", "555", Phone.TYPE_MOBILE);

        // Back is refused: the screen shows its message and stays open, so Cancel is the way out
        // this test takes.
        edit.onBackPressed();
        assertEquals(edit.getString(R.string.editcontact_noback), toast());
        assertFalse(edit.isFinishing());

        tap(edit.getWindow().getDecorView(), edit.getString(R.string.ack_cancel));
        // The cancelled screen's result is handed back anyway, and the main screen must store
        // nothing: the count stays 0 and the list stays empty.
        returnResult(main, edit);
        assertEquals(0, prefs().getInt(Const.FAV_COUNT, 0));
        assertEquals(0, ((ListView) main.findViewById(R.id.FavContacts)).getCount());
    }

    /** Picks an image with the given file path (or none) in the gallery that the edit screen opens. */
    private void pickImage(EditContactActivity edit, String path) {
        // The photo button starts a chooser that wraps the gallery pick intent in EXTRA_INTENT,
        // which is checked next.
        edit.findViewById(R.id.select_photo).performClick();
        Intent chooser = nextStarted(edit);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picked image is a MediaStore row whose DATA column holds the path; that path is null
        // when the caller passes none.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, path);
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // The edit screen gets the chooser's result as if the gallery had answered with the new
        // row's URI.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    @Test
    public void chosenPhotoIsKeptAndShownInTheSample() throws Exception {
        File photo = photoFile();
        MainActivity main = startApp();
        EditContactActivity edit = addManually(main);
        type(edit, "Zed", "555", Phone.TYPE_HOME);
        pickImage(edit, photo.getPath());

        // Picking a file leaves the contact-photo box unchecked, and the sample badge shows the
        // 48-pixel bitmap read from that file.
        assertFalse(((CheckBox) edit.findViewById(R.id.use_contact_photo)).isChecked());
        assertEquals(48, shownWidth(edit.findViewById(R.id.favorite_sample), R.id.FavContactBadge));
        edit.findViewById(R.id.edit_ok).performClick();
        returnResult(main, edit);
        // The stored favorite keeps the file's path; it sits at index 0 because nothing was stored
        // before.
        assertEquals(photo.getPath(), stored(0).szPhotoName);
        assertFalse(stored(0).bUseContactPhoto);
    }

    @Test
    public void imageWithoutFilePathIsNotAccessed() throws Exception {
        EditContactActivity edit = addManually(startApp());
        // With a null path the image cannot be read as a file, so the message is shown and the
        // badge keeps the default drawable.
        pickImage(edit, null);
        assertEquals(edit.getString(R.string.image_not_accessed), toast());
        assertEquals(R.drawable.ic_def_contact, shownResource(edit.findViewById(R.id.favorite_sample), R.id.FavContactBadge));
    }

    @Test
    public void editOverwritesTheFavoriteInPlace() throws Exception {
        // Three favorites, so that editing the middle one can show its neighbors are untouched.
        store(favorite("Ann", "111", Phone.TYPE_HOME), favorite("Bob", "222", Phone.TYPE_WORK), favorite("Cid", "333", Phone.TYPE_CAR));
        MainActivity main = startApp();
        longPressRow((ListView) main.findViewById(R.id.FavContacts), 1);
        tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), main.getString(R.string.favopt_edit));
        EditContactActivity edit = follow(main, EditContactActivity.class);
        assertEquals("Bob", text(edit, R.id.fullname));
        assertEquals("222", text(edit, R.id.phone_number));
        // The spinner position equals the stored Phone type, the same mapping that type() relies
        // on.
        assertEquals(Phone.TYPE_WORK, ((Spinner) edit.findViewById(R.id.number_type)).getSelectedItemPosition());

        type(edit, "Rob", "777", Phone.TYPE_PAGER);
        edit.findViewById(R.id.edit_ok).performClick();
        returnResult(main, edit);

        assertEquals(main.getString(R.string.favorite_edited), toast());
        // The count stays 3, because the edit replaces index 1 in place instead of appending.
        assertEquals(3, prefs().getInt(Const.FAV_COUNT, 0));
        assertEquals("Ann", stored(0).szName);
        assertEquals("Rob", stored(1).szName);
        assertEquals("777", stored(1).citem.Main);
        assertEquals(Phone.TYPE_PAGER, stored(1).citem.sub_Type);
        assertEquals("Cid", stored(2).szName);
    }
}
