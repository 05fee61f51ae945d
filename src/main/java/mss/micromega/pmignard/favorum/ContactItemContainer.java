/*
 * One phone entry of a contact, together with two lookup tables that turn its sub_Type code into
 * an icon and a type name. ContactItemsAdapter shows Label above Main when sub_Type is below 1 and
 * indexes nItemIcon with sub_Type, using resource 0 when the code is out of range.
 */
package mss.micromega.pmignard.favorum;

public class ContactItemContainer {

    /**
     * Icon per phone type, indexed by the code given in each inline comment, so entries must keep
     * this order; several types share one drawable, such as home and main, ISDN and other, radio
     * and telex.
     */
    public final static int [] nItemIcon = {
            // TYPE_CUSTOM = 0
            R.drawable.ic_citem_custom,
            // TYPE_HOME = 1
            R.drawable.ic_citem_fixe,
            // TYPE_MOBILE = 2
            R.drawable.ic_citem_mobile,
            // TYPE_WORK = 3
            R.drawable.ic_citem_work,
            // TYPE_FAX_WORK = 4
            R.drawable.ic_citem_workfax,
            // TYPE_FAX_HOME = 5
            R.drawable.ic_citem_fax,
            // TYPE_PAGER = 6
            R.drawable.ic_citem_pager,
            // TYPE_OTHER = 7
            R.drawable.ic_citem_phoneother,
            // TYPE_CALLBACK = 8
            R.drawable.ic_lastcalls,
            // TYPE_CAR = 9
            R.drawable.ic_citem_car,
            // TYPE_COMPANY_MAIN = 10
            R.drawable.ic_citem_company,
            // TYPE_ISDN = 11
            R.drawable.ic_citem_phoneother,
            // TYPE_MAIN = 12
            R.drawable.ic_citem_fixe,
            // TYPE_OTHER_FAX = 13
            R.drawable.ic_citem_fax,
            // TYPE_RADIO = 14
            R.drawable.ic_wifi,
            // TYPE_TELEX = 15
            R.drawable.ic_wifi,
            // TYPE_TTY_TDD = 16
            R.drawable.ic_citem_terminal,
            // TYPE_WORK_MOBILE = 17
            R.drawable.ic_citem_workmobile,
            // TYPE_WORK_PAGER = 18
            R.drawable.ic_citem_workpager,
            // TYPE_ASSISTANT = 19
            R.drawable.ic_citem_bulle
    };

    /**
     * Type name per phone type, using the same index and order as nItemIcon; both tables hold 20
     * entries for codes 0 to 19.
     */
    public final static int[] nItemStrings = {
            // TYPE_CUSTOM = 0
            R.string.phonetype_custom,
            // TYPE_HOME = 1
            R.string.phonetype_home,
            // TYPE_MOBILE = 2
            R.string.phonetype_mobile,
            // TYPE_WORK = 3
            R.string.phonetype_work,
            // TYPE_FAX_WORK = 4
            R.string.phonetype_faxwork,
            // TYPE_FAX_HOME = 5
            R.string.phonetype_faxhome,
            // TYPE_PAGER = 6
            R.string.phonetype_pager,
            // TYPE_OTHER = 7
            R.string.phonetype_other,
            // TYPE_CALLBACK = 8
            R.string.phonetype_callback,
            // TYPE_CAR = 9
            R.string.phonetype_car,
            // TYPE_COMPANY_MAIN = 10
            R.string.phonetype_compagny,
            // TYPE_ISDN = 11
            R.string.phonetype_isdn,
            // TYPE_MAIN = 12
            R.string.phonetype_main,
            // TYPE_OTHER_FAX = 13
            R.string.phonetype_faxother,
            // TYPE_RADIO = 14
            R.string.phonetype_radio,
            // TYPE_TELEX = 15
            R.string.phonetype_telex,
            // TYPE_TTY_TDD = 16
            R.string.phonetype_tty,
            // TYPE_WORK_MOBILE = 17
            R.string.phonetype_mobilework,
            // TYPE_WORK_PAGER = 18
            R.string.phonetype_pagerwork,
            // TYPE_ASSISTANT = 19
            R.string.phonetype_assistant
    };
    
    /**
     * Index into nItemIcon and nItemStrings; 0 is the custom type, for which the adapter also
     * shows Label.
     */
    int sub_Type = 0;
    /**
     * Text shown on every row for this item.
     */
    String Main = null;
    /**
     * Custom label, shown on its own line above Main only when sub_Type is below 1.
     */
    String Label = null;
    
}
