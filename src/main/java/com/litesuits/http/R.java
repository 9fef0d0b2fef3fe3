package com.litesuits.http;

public final class R {
    public static final class color {
        public static final int alert_background_color = 2131558407;
        public static final int alert_body_background_color = 2131558408;
        public static final int alert_body_font_color = 2131558409;
        public static final int alert_default_button_color = 2131558410;
        public static final int alert_header_background_color = 2131558411;
        public static final int alert_header_border_color = 2131558412;
        public static final int alert_header_font_color = 2131558413;
        public static final int alert_other_button_color = 2131558414;
        public static final int bg_default_color = 2131558438;
        public static final int bg_fafafa = 2131558439;
        public static final int bg_inner_color = 2131558442;
        public static final int big_header_background_color = 2131558447;
        public static final int big_header_title_color = 2131558448;
        public static final int button_default_color = 2131558465;
        public static final int button_default_press_color = 2131558466;
        public static final int button_gray_color = 2131558467;
        public static final int button_gray_dark_font_color = 2131558468;
        public static final int button_gray_press_color = 2131558469;
        public static final int button_small_background_color = 2131558472;
        public static final int caption_default_font_color = 2131558473;
        public static final int caption_highlight_font_color = 2131558474;
        public static final int circle_button_number_color = 2131558476;
        public static final int circle_button_title_color = 2131558477;
        public static final int college_background_color = 2131558480;
        public static final int college_review_background_color = 2131558481;
        public static final int college_review_border_color = 2131558482;
        public static final int college_review_content_font_color = 2131558483;
        public static final int college_review_more_border_color = 2131558484;
        public static final int college_review_more_font_color = 2131558485;
        public static final int color_262626 = 2131558487;
        public static final int color_ff7c00 = 2131558493;
        public static final int default_content_font_color = 2131558496;
        public static final int default_highlight_color = 2131558497;
        public static final int default_number_tips_font_color = 2131558498;
        public static final int default_page_tips_font_color = 2131558499;
        public static final int fixed_bottom_background_color = 2131558521;
        public static final int font_b9865b = 2131558525;
        public static final int help_list_section_background = 2131558553;
        public static final int help_list_section_title_color = 2131558554;
        public static final int home_company_name = 2131558558;
        public static final int input_caption_font_color = 2131558559;
        public static final int input_tips_font_color = 2131558560;
        public static final int input_value_font_color = 2131558561;
        public static final int input_value_highlight_color = 2131558562;
        public static final int job_area_background_color = 2131558564;
        public static final int job_area_line_color = 2131558565;
        public static final int job_area_tips_color = 2131558566;
        public static final int job_area_title_background_color = 2131558567;
        public static final int job_area_title_color = 2131558568;
        public static final int list_item_background_color = 2131558573;
        public static final int list_item_press_color = 2131558574;
        public static final int main_bg = 2131558575;
        public static final int multi_select_list_noraml_background_color = 2131558588;
        public static final int multi_select_list_noraml_font_color = 2131558589;
        public static final int multi_select_list_selected_background_color = 2131558590;
        public static final int multi_select_list_selected_font_color = 2131558591;
        public static final int navigation_background_color = 2131558592;
        public static final int navigation_current_font_color = 2131558593;
        public static final int navigation_default_font_color = 2131558594;
        public static final int resume_property_color = 2131558621;
        public static final int resume_property_value_color = 2131558622;
        public static final int scroll_menu_background_color = 2131558625;
        public static final int scroll_menu_border_color = 2131558626;
        public static final int scroll_menu_current_font_color = 2131558627;
        public static final int scroll_menu_font_color = 2131558628;
        public static final int section_title_color = 2131558633;
        public static final int select_item_default_font_color = 2131558634;
        public static final int select_item_highlight_font_color = 2131558635;
        public static final int select_tips_font_color = 2131558636;
        public static final int select_value_font_color = 2131558637;
        public static final int splash_bg = 2131558638;
        public static final int subtitle_font_color = 2131558639;
        public static final int table_inner_border_color = 2131558644;
        public static final int table_outlet_border_color = 2131558645;
        public static final int top_bg = 2131558648;
        public static final int transparent = 2131558649;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837685;
    }

    public static final class string {
        public static final int app_name = 2131296304;
    }
}
