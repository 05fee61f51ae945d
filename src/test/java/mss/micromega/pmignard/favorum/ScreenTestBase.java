package mss.micromega.pmignard.favorum;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.Launcher;

/** What the screen tests share: the stored favorites, the phone's contacts and a user's taps. */
abstract class ScreenTestBase {

    Application app;

    @Before
    public void registerHosts() {
        app = RuntimeEnvironment.getApplication();
        Launcher.registerHosts();
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static FavoriteContainer favorite(String name, String number, int type) {
        FavoriteContainer fav = new FavoriteContainer();
        fav.szName = name;
        fav.citem.Main = number;
        fav.citem.sub_Type = type;
        fav.bUseContactPhoto = false;
        return fav;
    }

    /** Stores the favorites as the app does, in FavoriteContainer's keys of the default preferences. */
    void store(FavoriteContainer... favorites) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < favorites.length; i++)
            favorites[i].write(editor, i);
        editor.putInt(Const.FAV_COUNT, favorites.length).commit();
    }

    FavoriteContainer stored(int index) {
        FavoriteContainer fav = new FavoriteContainer();
        fav.read(prefs(), index);
        return fav;
    }

    void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** The main screen that startApp started, which gives its new instance after a recreate. */
    ActivityController<? extends Activity> launched;

    /** Starts the app from its launcher entry. */
    MainActivity startApp() throws Exception {
        launched = Launcher.start();
        return (MainActivity) launched.get();
    }

    /** The next screen that the activity started, passing over its runtime permission requests. */
    static Intent nextStarted(Activity activity) {
        Intent intent;
        do
            intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** Starts the screen that the caller last asked for, as Android does. */
    static <T extends Activity> T follow(Activity caller, Class<T> screen) {
        Intent intent = nextStarted(caller);
        assertNotNull(intent);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands a closed screen's result back to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity closed) {
        shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        idle();
    }

    /** Taps the view that shows the text. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
        idle();
    }

    static void longPressRow(ListView list, int position) {
        list.showContextMenuForChild(list.getChildAt(position));
        idle();
    }

    static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getChildAt(position).findViewById(textId)).getText().toString();
    }

    static int shownResource(View root, int imageId) {
        return shadowOf(((ImageView) root.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /** A 48 by 48 PNG picture. */
    static byte[] png() throws IOException {
        return Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
    }

    /** A picture file, as a gallery keeps one. */
    File photoFile() throws IOException {
        File photo = new File(app.getFilesDir(), "photo.png");
        Files.write(photo.toPath(), png());
        return photo;
    }

    /** The width of the bitmap that the view shows, or 0 for none. */
    static int shownWidth(View root, int imageId) {
        Drawable shown = ((ImageView) root.findViewById(imageId)).getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : 0;
    }

    /** Adds a contact to the phone's contacts as a phone's Contacts app does; returns its id. */
    long addContact(String given, String family, boolean photo, Object... typesAndNumbers) throws IOException {
        long raw = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        addName(raw, given, family);
        for (int i = 0; i < typesAndNumbers.length; i += 2) {
            ContentValues phone = data(raw, Phone.CONTENT_ITEM_TYPE);
            phone.put(Phone.TYPE, (Integer) typesAndNumbers[i]);
            phone.put(Phone.NUMBER, (String) typesAndNumbers[i + 1]);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
        }
        if (photo) {
            ContentValues picture = data(raw, Photo.CONTENT_ITEM_TYPE);
            picture.put(Photo.PHOTO, png());
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, picture);
        }
        return raw;
    }

    /** Adds a structured name to the contact, as a second account's copy of it does. */
    void addName(long raw, String given, String family) {
        ContentValues name = data(raw, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, given);
        name.put(StructuredName.FAMILY_NAME, family);
        name.put(StructuredName.DISPLAY_NAME, given + " " + family);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, name);
    }

    private static ContentValues data(long raw, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        return values;
    }

    String lookupKey(long raw) {
        android.database.Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data.LOOKUP_KEY}, ContactsContract.Data.RAW_CONTACT_ID + " = ?",
                new String[] {Long.toString(raw)}, null);
        c.moveToFirst();
        String key = c.getString(0);
        c.close();
        return key;
    }
}
