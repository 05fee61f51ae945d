/*
 * Shared keys and codes that tie the activities together: intent extra names, default-preference
 * keys, request codes and the runtime permission list. ContactsActivity reads APP_THEME,
 * FORCE_ORIENTATION and CONTACTS_ORDER from the default SharedPreferences and passes the CONTACT_*
 * and BUN_PARAM* keys as extras to SingleContactActivity, so sender and receiver must use these
 * same constants.
 */
package mss.micromega.pmignard.favorum;

import android.Manifest;

final class Const {

    public static final String BUN_PARAM1 = "BundleParam1",
                                BUN_PARAM2 = "BundleParam2",

                                CONTACT_NAME = "Contact_Name",
                                CONTACT_LOOKUP = "Contact_Lookup",
                                CONTACT_ID = "Contact_ID",

                                TMP_ITEM = "TmpItem",

                                FAV_COUNT = "FavoritesCount",

                                APP_THEME = "ApplicationTheme",
                                CONTACTS_ORDER = "ContactsOrder",
                                FORCE_ORIENTATION = "ForceOrientation"
                                ;

    public static final String FAV_BACKUP_FILE = "favorum.sav";

    /**
     * ContactsActivity compares the stored CONTACTS_ORDER against the CORD values; CORD_PN_P is
     * also its default.
     */
    public static final int CORD_PN_P = 1, CORD_NP_N = 3,

                            REQCODE_NEW_MANCONTACT = 1,
                            REQCODE_NEW_SYSCONTACT = 2,
                            REQCODE_EDIT_CONTACT = 3,
                            REQCODE_SELECT_IMAGE = 4,

                            MSG_RECREATE = 5
                            ;

    /**
     * Manifest permission names that need a runtime grant; ContactsActivity also checks
     * READ_CONTACTS separately before querying.
     */
    static final String[] ALL_PERMISSIONS = new String[] {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
}
