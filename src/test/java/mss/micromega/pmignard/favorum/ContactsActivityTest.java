/*
 * Drives the contact-picking path end to end under Robolectric. The main screen's menu opens the
 * contact list, a tapped row opens one contact's numbers, and a tapped number opens the edit
 * screen. Each screen's result is then handed back by hand, one caller at a time. The tests seed
 * the content provider with contacts and the default preferences with favorites, then check the
 * toast, the stored favorites and the main list. They also cover a missing READ_CONTACTS grant,
 * the three name orders chosen by CONTACTS_ORDER, and how one contact's numbers are ordered and
 * opened in the phone's contact editor.
 */
package mss.micromega.pmignard.favorum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest extends ScreenTestBase {

    /**
     * Clicks the main screen's menu entry and builds the screen it started; follow fails the test
     * if the click started nothing.
     */
    private ContactsActivity openContacts(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_add_fav_contacts);
        return follow(main, ContactsActivity.class);
    }

    private static ListView list(ContactsActivity contacts) {
        return (ListView) contacts.findViewById(R.id.FavContacts);
    }

    @Test
    public void addFromContactsAppendsTheChosenNumber() throws Exception {
        // Granted before startApp so the contact list can query the provider; the permission test
        // below leaves it out.
        grant(Manifest.permission.READ_CONTACTS);
        // Numbers go in as type and number pairs, work before home. Tapping row 1 later must give
        // the work number 222, so the single-contact screen lists home 111 first, as the type
        // order checked in the last test expects.
        long raw = addContact("Ann", "Lee", true, Phone.TYPE_WORK, "222", Phone.TYPE_HOME, "111");
        // One favorite is already stored, so the new one must land at index 1 and the count must
        // go from 1 to 2.
        store(favorite("Bob", "999", Phone.TYPE_HOME));
        MainActivity main = startApp();

        ContactsActivity contacts = openContacts(main);
        tapRow(list(contacts), 0);
        SingleContactActivity single = follow(contacts, SingleContactActivity.class);
        assertEquals("Ann Lee", ((TextView) single.findViewById(R.id.SingleContactViewName)).getText().toString());
        // 48 is the width of the PNG that addContact stored as the contact's photo, so a 48-wide
        // bitmap means the badge shows that photo.
        assertEquals(48, shownWidth(single.getWindow().getDecorView(), R.id.SingleContactBadge));
        tapRow((ListView) single.findViewById(R.id.ContactItems), 1);
        EditContactActivity edit = follow(single, EditContactActivity.class);
        assertEquals("Ann Lee", ((EditText) edit.findViewById(R.id.fullname)).getText().toString());
        assertEquals("222", ((EditText) edit.findViewById(R.id.phone_number)).getText().toString());

        // Results are handed back innermost first, from edit to single contact to contact list to
        // main, because each screen receives the result of the one it started.
        edit.findViewById(R.id.edit_ok).performClick();
        returnResult(single, edit);
        returnResult(contacts, single);
        returnResult(main, contacts);

        assertEquals(main.getString(R.string.favorite_added), toast());
        assertEquals(2, prefs().getInt(Const.FAV_COUNT, 0));
        FavoriteContainer added = stored(1);
        assertEquals("Ann Lee", added.szName);
        assertEquals("222", added.citem.Main);
        assertEquals(Phone.TYPE_WORK, added.citem.sub_Type);
        // The lookup key and id are the ones the provider gave the raw contact, which ties the
        // favorite to that contact.
        assertEquals(lookupKey(raw), added.szContactLookupKey);
        assertEquals(raw, added.nContactID);
        assertTrue(added.bUseContactPhoto);
        ListView favorites = (ListView) main.findViewById(R.id.FavContacts);
        assertEquals(2, favorites.getCount());
        assertEquals("Ann Lee", rowText(favorites, 1, R.id.FavContactViewName));
    }

    @Test
    public void contactListWithoutPermissionShowsTheMessageAndCloses() throws Exception {
        // No grant here, so READ_CONTACTS is missing; the contact exists only to show that the
        // list still stays empty.
        addContact("Ann", "Lee", false, Phone.TYPE_HOME, "111");
        ContactsActivity contacts = openContacts(startApp());
        assertEquals(contacts.getString(R.string.no_permissions), toast());
        assertTrue(contacts.isFinishing());
        assertEquals(0, list(contacts).getCount());
    }

    /**
     * Writes the order setting first, then starts the app afresh, so each call reads names from a
     * contact list built with that order.
     */
    private String[] shownNames(int order) throws Exception {
        prefs().edit().putInt(Const.CONTACTS_ORDER, order).commit();
        ContactsActivity contacts = openContacts(startApp());
        ListView list = list(contacts);
        String[] names = new String[list.getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = rowText(list, i, R.id.ContactViewName);
        return names;
    }

    @Test
    public void contactListSortsAndNamesByTheSettingWithOneRowPerContact() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        addContact("Zoe", "Adams", false, Phone.TYPE_HOME, "1");
        // Bob gets a second structured-name row; he is still expected once, so the list keeps one
        // row per contact and not one per name row.
        addName(addContact("Bob", "Miller", false, Phone.TYPE_HOME, "2"), "Bob", "Miller");
        addContact("Amy", "Young", false, Phone.TYPE_HOME, "3");
        // Nat has no number and appears in none of the three expected lists.
        addContact("Nat", "Nonumber", false);

        // Order 1 gives Amy, Bob, Zoe; order 2 gives Zoe, Bob, Amy, which is family-name order
        // Adams, Miller, Young; order 3 shows the same order but as family name, comma, given
        // name.
        assertEquals(Arrays.asList("Amy Young", "Bob Miller", "Zoe Adams"), Arrays.asList(shownNames(1)));
        assertEquals(Arrays.asList("Zoe Adams", "Bob Miller", "Amy Young"), Arrays.asList(shownNames(2)));
        assertEquals(Arrays.asList("Adams, Zoe", "Miller, Bob", "Young, Amy"), Arrays.asList(shownNames(3)));
    }

    @Test
    public void contactScreenSortsNumbersByTypeAndOpensTheContactForEditing() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        // One home, two mobile and one work number, added out of order. The expected rows are home
        // 111, then mobile 222 and 444, then work 333, so rows are grouped by type, with 222 kept
        // before 444.
        long raw = addContact("Ann", "Lee", false, Phone.TYPE_WORK, "333", Phone.TYPE_MOBILE, "222",
                Phone.TYPE_HOME, "111", Phone.TYPE_MOBILE, "444");
        ContactsActivity contacts = openContacts(startApp());
        tapRow(list(contacts), 0);
        SingleContactActivity single = follow(contacts, SingleContactActivity.class);

        ListView numbers = (ListView) single.findViewById(R.id.ContactItems);
        assertEquals(4, numbers.getCount());
        String[] expected = {"111", "222", "444", "333"};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], rowText(numbers, i, R.id.ContactItemViewText));
        // Row 1 holds the first mobile number, so its icon must be the mobile drawable.
        assertEquals(R.drawable.ic_citem_mobile, shownResource(numbers.getChildAt(1), R.id.ContactItemViewImage));

        // A long press on the name starts the phone's contact editor; nextStarted skips any
        // permission request the screen started before it.
        single.findViewById(R.id.SingleContactViewName).performLongClick();
        Intent edit = nextStarted(single);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The edit data is the contact lookup URI built from the raw id and its lookup key, and
        // the type is a raw contact item.
        assertEquals(ContactsContract.Contacts.getLookupUri(raw, lookupKey(raw)), edit.getData());
        assertEquals(ContactsContract.RawContacts.CONTENT_ITEM_TYPE, edit.getType());
    }
}
