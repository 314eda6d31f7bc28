package com.vallara.android;

public final class R {
    public static final class array {
        public static final int domain=0x7f080000;
        public static final int domainValues=0x7f080001;
        public static final int operatorType=0x7f080002;
        public static final int operatorTypeValues=0x7f080003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int background_color=0x7f050000;
        public static final int button=0x7f050002;
        public static final int grey=0x7f050003;
        public static final int title_color=0x7f050001;
    }
    public static final class dimen {
        public static final int padding_large=0x7f060002;
        public static final int padding_medium=0x7f060001;
        public static final int padding_small=0x7f060000;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int button=0x7f020001;
        public static final int check=0x7f020002;
        public static final int ewus=0x7f020003;
        public static final int frame=0x7f020004;
        public static final int ic_action_search=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int image_clear=0x7f020007;
        public static final int vallara=0x7f020008;
        public static final int vallara_logo=0x7f020009;
        public static final int question=0x7f02000a;
        public static final int scan=0x7f02000b;
        public static final int stop=0x7f02000c;
        public static final int tick=0x7f02000d;
        public static final int warning=0x7f02000e;
    }
    public static final class id {
        public static final int button_about=0x7f0b0024;
        public static final int button_back=0x7f0b000a;
        public static final int button_back2=0x7f0b0003;
        public static final int button_back3=0x7f0b0000;
        public static final int button_back4=0x7f0b0015;
        public static final int button_back5=0x7f0b001d;
        public static final int button_check=0x7f0b001a;
        public static final int button_chpl=0x7f0b000b;
        public static final int button_clear=0x7f0b001f;
        public static final int button_ewus=0x7f0b0022;
        public static final int button_history=0x7f0b001c;
        public static final int button_ok=0x7f0b0032;
        public static final int button_scan=0x7f0b0023;
        public static final int button_settings=0x7f0b001b;
        public static final int cameraPreview=0x7f0b0026;
        public static final int clearable_button_clear=0x7f0b0029;
        public static final int clearable_edit=0x7f0b0028;
        public static final int confirmation=0x7f0b002a;
        public static final int editText1=0x7f0b0021;
        public static final int edit_active_substance=0x7f0b000e;
        public static final int edit_chpl_contraindication=0x7f0b0008;
        public static final int edit_chpl_indication=0x7f0b0006;
        public static final int edit_drug_name_form_dose=0x7f0b0010;
        public static final int edit_ean=0x7f0b0047;
        public static final int edit_extended_indication=0x7f0b003d;
        public static final int edit_indication=0x7f0b003b;
        public static final int edit_package_content=0x7f0b0041;
        public static final int edit_pesel=0x7f0b0018;
        public static final int edit_preference=0x7f0b0033;
        public static final int edit_price_before_discount=0x7f0b0045;
        public static final int edit_price_for_patient=0x7f0b0043;
        public static final int edit_producer=0x7f0b0012;
        public static final int edit_refund_level=0x7f0b003f;
        public static final int image_check=0x7f0b002c;
        public static final int image_check2=0x7f0b0035;
        public static final int image_logo=0x7f0b0001;
        public static final int list_view_history=0x7f0b0020;
        public static final int menu_settings=0x7f0b0049;
        public static final int mylist=0x7f0b0025;
        public static final int refund_level=0x7f0b0009;
        public static final int refund_levels=0x7f0b0014;
        public static final int scanText=0x7f0b0027;
        public static final int scrollView1=0x7f0b000c;
        public static final int tableRow1=0x7f0b002b;
        public static final int tableRow2=0x7f0b002d;
        public static final int tableRow3=0x7f0b002e;
        public static final int tableRow4=0x7f0b0030;
        public static final int tableRow5=0x7f0b0038;
        public static final int text_about=0x7f0b0002;
        public static final int text_active_substance=0x7f0b000d;
        public static final int text_chpl_contraindication=0x7f0b0007;
        public static final int text_chpl_indication=0x7f0b0005;
        public static final int text_confirmation=0x7f0b0036;
        public static final int text_drug_item=0x7f0b0034;
        public static final int text_drug_name_form_dose=0x7f0b000f;
        public static final int text_ean=0x7f0b0046;
        public static final int text_empty=0x7f0b0048;
        public static final int text_ewus_info=0x7f0b0019;
        public static final int text_extended_indication=0x7f0b003c;
        public static final int text_first_name=0x7f0b002f;
        public static final int text_history=0x7f0b001e;
        public static final int text_indication=0x7f0b003a;
        public static final int text_last_name=0x7f0b0031;
        public static final int text_operation_id=0x7f0b0039;
        public static final int text_package_content=0x7f0b0040;
        public static final int text_pesel=0x7f0b0017;
        public static final int text_price_before_discount=0x7f0b0044;
        public static final int text_price_for_patient=0x7f0b0042;
        public static final int text_producer=0x7f0b0011;
        public static final int text_refund_level=0x7f0b003e;
        public static final int text_refund_levels=0x7f0b0004;
        public static final int text_refund_levels2=0x7f0b0013;
        public static final int text_timestamp=0x7f0b0037;
        public static final int text_weryfikacja_prawa=0x7f0b0016;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_chpl=0x7f030001;
        public static final int activity_drug=0x7f030002;
        public static final int activity_ewus=0x7f030003;
        public static final int activity_ewus_history=0x7f030004;
        public static final int activity_search=0x7f030005;
        public static final int camera_view=0x7f030006;
        public static final int clearable_edit_text=0x7f030007;
        public static final int cwu_result=0x7f030008;
        public static final int ewus_dialog_preference=0x7f030009;
        public static final int list_item=0x7f03000a;
        public static final int patient_query_item=0x7f03000b;
        public static final int refund_level=0x7f03000c;
    }
    public static final class menu {
        public static final int activity_about=0x7f0a0000;
        public static final int activity_chpl=0x7f0a0001;
        public static final int activity_drug=0x7f0a0002;
        public static final int activity_ewus=0x7f0a0003;
        public static final int activity_ewus_history=0x7f0a0004;
        public static final int activity_ewus_preferences=0x7f0a0005;
        public static final int activity_search=0x7f0a0006;
    }
    public static final class string {
        public static final int about=0x7f070000;
        public static final int about_button_content=0x7f070001;
        public static final int active_substance=0x7f070002;
        public static final int app_name=0x7f070003;
        public static final int back=0x7f070004;
        public static final int check=0x7f070005;
        public static final int check_content=0x7f070006;
        public static final int chpl=0x7f070007;
        public static final int clear=0x7f070008;
        public static final int close=0x7f070009;
        public static final int confirmation=0x7f07000a;
        public static final int confirmation2=0x7f07000b;
        public static final int contraindication=0x7f07000c;
        public static final int drug_name_form_dose=0x7f07000d;
        public static final int ean=0x7f07000e;
        public static final int ewus=0x7f07000f;
        public static final int ewus_button_content=0x7f070010;
        public static final int ewus_info=0x7f070011;
        public static final int extended_indication=0x7f070012;
        public static final int first_name=0x7f070013;
        public static final int frame_image_content=0x7f070014;
        public static final int hello_world=0x7f070015;
        public static final int history=0x7f070016;
        public static final int indication=0x7f070017;
        public static final int last_name=0x7f070018;
        public static final int logo_content=0x7f070019;
        public static final int menu_settings=0x7f07001a;
        public static final int ok=0x7f07001b;
        public static final int operation_id=0x7f07001c;
        public static final int package_content=0x7f07001d;
        public static final int pesel=0x7f07001e;
        public static final int price_before_discount=0x7f07001f;
        public static final int price_for_patient=0x7f070020;
        public static final int producer=0x7f070021;
        public static final int question_content=0x7f070022;
        public static final int refund_level=0x7f070023;
        public static final int refund_levels=0x7f070024;
        public static final int refund_levels2=0x7f070025;
        public static final int scan_button_content=0x7f070026;
        public static final int scan_ean=0x7f070027;
        public static final int scanning=0x7f07002e;
        public static final int settings=0x7f07002f;
        public static final int timestamp=0x7f070028;
        public static final int title_activity_about=0x7f070029;
        public static final int title_activity_chpl=0x7f07002a;
        public static final int title_activity_drug=0x7f07002b;
        public static final int title_activity_ewus=0x7f07002c;
        public static final int title_activity_ewus_history=0x7f070032;
        public static final int title_activity_ewus_preferences=0x7f070031;
        public static final int title_activity_search=0x7f07002d;
        public static final int weryfikacja_prawa=0x7f070030;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
    }
    public static final class xml {
        public static final int ewus_preferences=0x7f040000;
    }
}
