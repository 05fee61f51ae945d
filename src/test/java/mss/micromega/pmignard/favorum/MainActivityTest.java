/*
 * Checks the main screen that lists the stored favorites: what each row shows, what a tap and each
 * context-menu option start, and how move and delete rewrite the stored order. Favorites are
 * written to the default preferences before startApp. After each action they are read back through
 * stored and FAV_COUNT. Calls need CALL_PHONE, which is granted per test; without it a tap shows a
 * message and starts nothing.
 */
package mss.micromega.pmignard.favorum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTestBase {

    /**
     * Bob's number holds both * and #, so the call test can check how the tel URI encodes them.
     */
    private MainActivity withThree() throws Exception {
        store(favorite("Ann", "111", Phone.TYPE_HOME), favorite("Bob", "*22#", Phone.TYPE_MOBILE), favorite("Cid", "333", Phone.TYPE_WORK));
        return startApp();
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.FavContacts);
    }

    /**
     * Long-presses the row to open its context menu, then taps the option by its label in the
     * latest dialog.
     */
    private static void option(MainActivity main, int position, int option) {
        longPressRow(list(main), position);
        tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), main.getString(option));
    }

    @Test
    public void startListsFavoritesInOrderWithIconsAndPhotos() throws Exception {
        // Storage read permission is granted so the favorite with a photo file can show its
        // picture.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        long raw = addContact("Dana", "Roe", true, Phone.TYPE_MOBILE, "444");
        // This favorite points at the contact just added, by lookup key and id, and asks for the
        // contact's photo.
        FavoriteContainer fromContact = favorite("Dana Roe", "444", Phone.TYPE_MOBILE);
        fromContact.szContactLookupKey = lookupKey(raw);
        fromContact.nContactID = raw;
        fromContact.bUseContactPhoto = true;
        File photo = photoFile();
        FavoriteContainer withFile = favorite("Eve", "555", Phone.TYPE_WORK);
        // This favorite shows a picture from a file instead of a contact photo.
        withFile.szPhotoName = photo.getPath();
        store(fromContact, withFile, favorite("Fay", "666", Phone.TYPE_CAR));

        MainActivity main = startApp();

        ListView list = list(main);
        assertEquals(3, list.getCount());
        assertEquals("Dana Roe", rowText(list, 0, R.id.FavContactViewName));
        assertEquals("Eve", rowText(list, 1, R.id.FavContactViewName));
        assertEquals("Fay", rowText(list, 2, R.id.FavContactViewName));
        assertEquals(R.drawable.ic_citem_mobile, shownResource(list.getChildAt(0), R.id.FavItemType));
        assertEquals(R.drawable.ic_citem_car, shownResource(list.getChildAt(2), R.id.FavItemType));
        // Rows 0 and 1 show 48-pixel bitmaps, from the contact photo and from the file; row 2 has
        // neither and shows the default drawable.
        assertEquals(48, shownWidth(list.getChildAt(0), R.id.FavContactBadge));
        assertEquals(48, shownWidth(list.getChildAt(1), R.id.FavContactBadge));
        assertEquals(R.drawable.ic_def_contact, shownResource(list.getChildAt(2), R.id.FavContactBadge));
        // At start the screen requests every permission in ALL_PERMISSIONS in one request.
        assertEquals(Const.ALL_PERMISSIONS.length, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void startWithoutFavoritesShowsTheHint() throws Exception {
        MainActivity main = startApp();
        assertEquals(0, list(main).getCount());
        assertEquals(main.getString(R.string.hint_no_fav), toast());
    }

    @Test
    public void tapCallsTheNumberWithStarAndHashEncoded() throws Exception {
        grant(Manifest.permission.CALL_PHONE);
        MainActivity main = withThree();
        tapRow(list(main), 1);
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // # is percent-encoded as %23 in the URI text while * stays as is, and the decoded part
        // gives back *22#.
        assertEquals("tel:*22%23", call.getDataString());
        assertEquals("*22#", call.getData().getSchemeSpecificPart());

        // The call option in the context menu calls row 0, Ann's 111.
        option(main, 0, R.string.favopt_call);
        assertEquals("tel:111", nextStarted(main).getDataString());
    }

    @Test
    public void callWithoutPermissionShowsTheMessageAndDoesNotCall() throws Exception {
        MainActivity main = withThree();
        tapRow(list(main), 0);
        // Without CALL_PHONE, only permission requests are started; nextStarted skips those and
        // returns null.
        assertNull(nextStarted(main));
        assertEquals(main.getString(R.string.no_permissions), toast());
    }

    @Test
    public void smsOptionOpensTheMessagingAppOnTheNumber() throws Exception {
        MainActivity main = withThree();
        option(main, 2, R.string.favopt_sms);
        Intent sms = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The SMS intent carries the messaging MIME type and puts the number in the address extra,
        // not in a URI.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("333", sms.getStringExtra("address"));
    }

    @Test
    public void movePutsTheFavoriteOnTheTappedRowAndSavesTheOrder() throws Exception {
        MainActivity main = withThree();
        // Move takes two steps: the option marks row 0, and the next row tap is taken as the
        // destination.
        option(main, 0, R.string.favopt_move);
        tapRow(list(main), 2);
        assertEquals(main.getString(R.string.favmove_ok), toast());
        // Moving Ann from 0 to 2 shifts Bob and Cid up by one, giving Bob, Cid, Ann.
        assertEquals("Bob", stored(0).szName);
        assertEquals("Cid", stored(1).szName);
        assertEquals("Ann", stored(2).szName);
        assertEquals("Ann", rowText(list(main), 2, R.id.FavContactViewName));
        assertNull("the destination tap places no call", nextStarted(main));
    }

    @Test
    public void moveOntoTheSameRowIsCanceled() throws Exception {
        MainActivity main = withThree();
        option(main, 1, R.string.favopt_move);
        // Tapping the row being moved ends the move with the canceled message and leaves the order
        // as it was.
        tapRow(list(main), 1);
        assertEquals(main.getString(R.string.favmove_canceled), toast());
        assertEquals("Bob", stored(1).szName);
    }

    @Test
    public void deleteAfterConfirmShiftsTheLaterFavoritesUp() throws Exception {
        MainActivity main = withThree();
        option(main, 0, R.string.favopt_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Delete asks for confirmation, and the favorite is removed after the dialog's positive
        // button.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.favorite_deleted), toast());
        assertEquals(2, prefs().getInt(Const.FAV_COUNT, 0));
        assertEquals("Bob", stored(0).szName);
        assertEquals("Cid", stored(1).szName);
        // With Ann gone, Bob and Cid move to indexes 0 and 1, and the keys at the old last index 2
        // are removed rather than left behind.
        assertFalse(prefs().contains(FavoriteContainer.FAV_NP_NAME + "2"));
        assertEquals(2, list(main).getCount());
    }
}
