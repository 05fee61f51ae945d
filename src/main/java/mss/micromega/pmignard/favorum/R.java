package mss.micromega.pmignard.favorum;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class array     {
        private array() {}

        public static final int languages_list=0x7f010000;
    }
    public static final class color     {
        private color() {}

        public static final int ic_launcher_background=0x7f020000;
    }
    public static final class dimen     {
        private dimen() {}

        public static final int activity_horizontal_margin=0x7f030000;
        public static final int activity_vertical_margin=0x7f030001;
        public static final int badge_size=0x7f030002;
    }
    public static final class drawable     {
        private drawable() {}

        public static final int ic_cancel=0x7f040000;
        public static final int ic_citem_bulle=0x7f040001;
        public static final int ic_citem_car=0x7f040002;
        public static final int ic_citem_company=0x7f040003;
        public static final int ic_citem_custom=0x7f040004;
        public static final int ic_citem_fax=0x7f040005;
        public static final int ic_citem_fixe=0x7f040006;
        public static final int ic_citem_mobile=0x7f040007;
        public static final int ic_citem_pager=0x7f040008;
        public static final int ic_citem_phoneother=0x7f040009;
        public static final int ic_citem_terminal=0x7f04000a;
        public static final int ic_citem_work=0x7f04000b;
        public static final int ic_citem_workfax=0x7f04000c;
        public static final int ic_citem_workmobile=0x7f04000d;
        public static final int ic_citem_workpager=0x7f04000e;
        public static final int ic_def_contact=0x7f04000f;
        public static final int ic_favorite_add=0x7f040010;
        public static final int ic_fullfill_blue=0x7f040011;
        public static final int ic_lastcalls=0x7f040012;
        public static final int ic_launcher=0x7f040013;
        public static final int ic_micromega=0x7f040014;
        public static final int ic_moveupdown=0x7f040015;
        public static final int ic_ok=0x7f040016;
        public static final int ic_pencil=0x7f040017;
        public static final int ic_phone=0x7f040018;
        public static final int ic_red_cross=0x7f040019;
        public static final int ic_rename=0x7f04001a;
        public static final int ic_sms=0x7f04001b;
        public static final int ic_wifi=0x7f04001c;
    }
    public static final class id     {
        private id() {}

        public static final int ContactBadge=0x7f050000;
        public static final int ContactItemViewImage=0x7f050001;
        public static final int ContactItemViewText=0x7f050002;
        public static final int ContactItems=0x7f050003;
        public static final int ContactViewName=0x7f050004;
        public static final int FavContactBadge=0x7f050005;
        public static final int FavContactViewName=0x7f050006;
        public static final int FavContacts=0x7f050007;
        public static final int FavItemType=0x7f050008;
        public static final int SingleContactBadge=0x7f050009;
        public static final int SingleContactViewName=0x7f05000a;
        public static final int button1=0x7f05000b;
        public static final int button2=0x7f05000c;
        public static final int button_delall=0x7f05000d;
        public static final int edit_cancel=0x7f05000e;
        public static final int edit_ok=0x7f05000f;
        public static final int favorite_sample=0x7f050010;
        public static final int fullname=0x7f050011;
        public static final int image_spin=0x7f050012;
        public static final int menu_about=0x7f050013;
        public static final int menu_add_fav_contacts=0x7f050014;
        public static final int menu_add_fav_man=0x7f050015;
        public static final int menu_settings=0x7f050016;
        public static final int mssabout_item1=0x7f050017;
        public static final int mssabout_item2=0x7f050018;
        public static final int mssabout_item3=0x7f050019;
        public static final int mssabout_transname=0x7f05001a;
        public static final int mssabout_transtitle=0x7f05001b;
        public static final int mssabout_versionnumber=0x7f05001c;
        public static final int name_spin=0x7f05001d;
        public static final int number_type=0x7f05001e;
        public static final int orientation_landscape=0x7f05001f;
        public static final int orientation_portrait=0x7f050020;
        public static final int phone_number=0x7f050021;
        public static final int renb_name=0x7f050022;
        public static final int select_photo=0x7f050023;
        public static final int settings_sortcontacts=0x7f050024;
        public static final int settings_theme=0x7f050025;
        public static final int use_contact_photo=0x7f050026;
    }
    public static final class layout     {
        private layout() {}

        public static final int activity_edit_contact=0x7f060000;
        public static final int activity_main=0x7f060001;
        public static final int activity_settings=0x7f060002;
        public static final int activity_single_contact=0x7f060003;
        public static final int contact_viewitem=0x7f060004;
        public static final int favorite_options=0x7f060005;
        public static final int favorite_viewitem=0x7f060006;
        public static final int itemcontact_viewitem=0x7f060007;
        public static final int mss_aboutbox=0x7f060008;
        public static final int phonetypes_spinner=0x7f060009;
        public static final int rename_box=0x7f06000a;
    }
    public static final class menu     {
        private menu() {}

        public static final int main=0x7f070000;
    }
    public static final class mipmap     {
        private mipmap() {}

        public static final int ic_launcher=0x7f080000;
        public static final int ic_launcher_foreground=0x7f080001;
        public static final int ic_launcher_round=0x7f080002;
    }
    public static final class string     {
        private string() {}

        public static final int ack_cancel=0x7f090000;
        public static final int ack_ok=0x7f090001;
        public static final int alert_backup=0x7f090002;
        public static final int alert_restore=0x7f090003;
        public static final int app_name=0x7f090004;
        public static final int backup_done=0x7f090005;
        public static final int backup_error=0x7f090006;
        public static final int backup_restore=0x7f090007;
        public static final int button_backup=0x7f090008;
        public static final int button_delall=0x7f090009;
        public static final int button_restore=0x7f09000a;
        public static final int contact_name_separator=0x7f09000b;
        public static final int contacts_sort_1=0x7f09000c;
        public static final int contacts_sort_2=0x7f09000d;
        public static final int contacts_sort_3=0x7f09000e;
        public static final int delall_confirm=0x7f09000f;
        public static final int delall_done=0x7f090010;
        public static final int editcontact_fullname=0x7f090011;
        public static final int editcontact_noback=0x7f090012;
        public static final int editcontact_phonenumber=0x7f090013;
        public static final int editcontact_photo_contact=0x7f090014;
        public static final int editcontact_photo_select=0x7f090015;
        public static final int editcontact_types=0x7f090016;
        public static final int favmove_begin=0x7f090017;
        public static final int favmove_canceled=0x7f090018;
        public static final int favmove_ok=0x7f090019;
        public static final int favopt_call=0x7f09001a;
        public static final int favopt_delete=0x7f09001b;
        public static final int favopt_edit=0x7f09001c;
        public static final int favopt_move=0x7f09001d;
        public static final int favopt_sms=0x7f09001e;
        public static final int favorite_added=0x7f09001f;
        public static final int favorite_delete=0x7f090020;
        public static final int favorite_deleted=0x7f090021;
        public static final int favorite_edited=0x7f090022;
        public static final int force_orientation_lanscape=0x7f090023;
        public static final int force_orientation_portrait=0x7f090024;
        public static final int hint_no_fav=0x7f090025;
        public static final int image_chooser=0x7f090026;
        public static final int image_not_accessed=0x7f090027;
        public static final int menu_about=0x7f090028;
        public static final int menu_add_fav_contacts=0x7f090029;
        public static final int menu_add_fav_man=0x7f09002a;
        public static final int menu_settings=0x7f09002b;
        public static final int mssabout_author=0x7f09002c;
        public static final int mssabout_authorname=0x7f09002d;
        public static final int mssabout_copyright=0x7f09002e;
        public static final int mssabout_graphics=0x7f09002f;
        public static final int mssabout_graphicsname=0x7f090030;
        public static final int mssabout_license=0x7f090031;
        public static final int mssabout_mailsupport=0x7f090032;
        public static final int mssabout_seealltranslators=0x7f090033;
        public static final int mssabout_techsupport=0x7f090034;
        public static final int mssabout_translation=0x7f090035;
        public static final int mssabout_translatornames=0x7f090036;
        public static final int mssabout_version=0x7f090037;
        public static final int mssabout_website=0x7f090038;
        public static final int msslanguage_auto=0x7f090039;
        public static final int msslanguage_langue=0x7f09003a;
        public static final int no_media=0x7f09003b;
        public static final int no_permissions=0x7f09003c;
        public static final int not_compatible=0x7f09003d;
        public static final int phonetype_assistant=0x7f09003e;
        public static final int phonetype_callback=0x7f09003f;
        public static final int phonetype_car=0x7f090040;
        public static final int phonetype_compagny=0x7f090041;
        public static final int phonetype_custom=0x7f090042;
        public static final int phonetype_faxhome=0x7f090043;
        public static final int phonetype_faxother=0x7f090044;
        public static final int phonetype_faxwork=0x7f090045;
        public static final int phonetype_home=0x7f090046;
        public static final int phonetype_isdn=0x7f090047;
        public static final int phonetype_main=0x7f090048;
        public static final int phonetype_mobile=0x7f090049;
        public static final int phonetype_mobilework=0x7f09004a;
        public static final int phonetype_other=0x7f09004b;
        public static final int phonetype_pager=0x7f09004c;
        public static final int phonetype_pagerwork=0x7f09004d;
        public static final int phonetype_radio=0x7f09004e;
        public static final int phonetype_telex=0x7f09004f;
        public static final int phonetype_tty=0x7f090050;
        public static final int phonetype_work=0x7f090051;
        public static final int rename_message=0x7f090052;
        public static final int restart_for_theme=0x7f090053;
        public static final int restore_done=0x7f090054;
        public static final int restore_error=0x7f090055;
        public static final int settings_contact_sort=0x7f090056;
        public static final int settings_themelight=0x7f090057;
    }
    public static final class style     {
        private style() {}

        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int ThemeBlack=0x7f0a0002;
        public static final int ThemeLight=0x7f0a0003;
    }
}
