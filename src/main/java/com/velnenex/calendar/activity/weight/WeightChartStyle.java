/*
 * Static lookup tables for the weight and period charts. They hold unit strings, colors for weight
 * sections, and, keyed by integer period-type codes, colors, background colors, icon names and
 * status labels. Every lookup starts from a default and overrides it only for codes it knows, so
 * an unknown code quietly gets the default. The codes handled are 0 to 5, 101 to 103 and -2; 104
 * is known only to getStatusName.
 */
package com.velnenex.calendar.activity.weight;

import android.graphics.Color;

public class WeightChartStyle {

    public final static String UNIT_CHINESE_WEIGHT = "公斤";
    public final static String UNIT_KG = "kg";
    public final static String UNIT_CELSIUS = "℃";
    public final static String UNIT_DAY = "天";
    /**
     * Parsed once, when the class is initialized, into ARGB ints with full alpha because the
     * strings carry no alpha digits.
     */
    public final static int DEFAULT_SECTION_COLOR = Color.parseColor("#6AECB3");
    public final static int SECTION_COLOR_2 = Color.parseColor("#8EB9FF");
    public final static int SECTION_COLOR_3 = Color.parseColor("#FFD494");
    public final static int SECTION_COLOR_4 = Color.parseColor("#FEAF84");


    /**
     * Line colors by period code; codes 1 and 3 share TYPE_COLOR_1, and code 4 reuses
     * TYPE_COLOR_101 in getTypeColor.
     */
    public final static int TYPE_COLOR_1 = Color.parseColor("#CD97FF");//易孕期、排卵日
    public final static int TYPE_COLOR_0 = Color.parseColor("#59D69F");//安全期
    public final static int TYPE_COLOR_2 = Color.parseColor("#FFA8D4");//月经期
    public final static int TYPE_COLOR_101 = Color.parseColor("#FFD494");//孕早期
    public final static int TYPE_COLOR_102 = Color.parseColor("#FFA8D4");//孕中期
    public final static int TYPE_COLOR_103 = Color.parseColor("#6CE3FF");//孕晚期
    public final static int TYPE_COLOR_5 = Color.parseColor("#4FDECD");//恢复期
    public final static int TYPE_COLOR_MINUS_2 = Color.parseColor("#B5B5B5");//未知期
    /**
     * Background names list the codes they serve, e.g. TYPE_BG_1_3 for 1 and 3, and TYPE_BG_101_4
     * for 101 and 4.
     */
    public final static int TYPE_BG_1_3 = Color.parseColor("#F2E9FB");//易孕期、排卵日
    public final static int TYPE_BG_0 = Color.parseColor("#E2F7EE");//安全期
    public final static int TYPE_BG_2 = Color.parseColor("#FFF0F8");//月经期
    public final static int TYPE_BG_101_4 = Color.parseColor("#FFF6E8");//孕早期、孕期
    public final static int TYPE_BG_102 = Color.parseColor("#FFF0F8");//孕中期
    public final static int TYPE_BG_103 = Color.parseColor("#E7FBFF");//孕晚期
    public final static int TYPE_BG_5 = Color.parseColor("#D5F6F3");//恢复期


    public final static int ALT_DEFAULT_COLOR = Color.parseColor("#44D797");

    public static int getTypeColor(int type) {
        // Default and code 0 give the same color, so an unmatched code such as 104 returns
        // TYPE_COLOR_0; -2 is the only code mapped to grey.
        int color = TYPE_COLOR_0;
        if (type == 2) {//月经期
            color = TYPE_COLOR_2;
        } else if (type == 0) {
            color = TYPE_COLOR_0;
        } else if (type == 1 || type == 3) {
            color = TYPE_COLOR_1;
        } else if (type == 101) {
            color = TYPE_COLOR_101;
        } else if (type == 102) {
            color = TYPE_COLOR_102;
        } else if (type == 103) {
            color = TYPE_COLOR_103;
        } else if (type == -2) {
            color = TYPE_COLOR_MINUS_2;
        } else if (type == 4) {
            color = TYPE_COLOR_101;//孕期
        } else if (type == 5) {
            color = TYPE_COLOR_5;//恢复期
        }
        return color;
    }

    public static int getTypeBackground(int type) {
        // No branch exists for -2 or 104, so both fall through to TYPE_BG_0, e.g.
        // getTypeBackground(-2) returns the safe-period background.
        int color = TYPE_BG_0;

        if (type == 2) {//月经期
            color = TYPE_BG_2;
        } else if (type == 0) {
            color = TYPE_BG_0;
        } else if (type == 1 || type == 3) {
            color = TYPE_BG_1_3;

        } else if (type == 101) {
            color = TYPE_BG_101_4;
        } else if (type == 102) {
            color = TYPE_BG_102;
        } else if (type == 103) {
            color = TYPE_BG_103;
        } else if (type == 4) {//孕期
            color = TYPE_BG_101_4;
        } else if (type == 5) {//恢复期
            color = TYPE_BG_5;
        }
        return color;
    }

    public static int getSectionColor(int section) {
        // Sections 0 and 1 and any value outside 0 to 4 all give DEFAULT_SECTION_COLOR; only 2, 3
        // and 4 get their own colors.
        int color = DEFAULT_SECTION_COLOR;
        switch (section) {
            case 0:
                color = DEFAULT_SECTION_COLOR;
                break;
            case 1:
                color = DEFAULT_SECTION_COLOR;
                break;
            case 2:
                color = SECTION_COLOR_2;
                break;
            case 3:
                color = SECTION_COLOR_3;
                break;
            case 4:
                color = SECTION_COLOR_4;
                break;
        }
        return color;
    }

    public static String getIconName(int type) {
        // Several codes share a name: 2, 102 and any unlisted code give the default, 1 and 3 give
        // the same name, and 4 and 101 give the same name.
        String str = "aiai_icon_dotone";
        switch (type) {

            case 4://孕期
                str = "aiai_icon_dotfour";
                break;
            case 0:
                str = "aiai_icon_dotthree";
                break;
            case 1:
                str = "aiai_icon_dottwo";
                break;
            case 2:
                str = "aiai_icon_dotone";
                break;
            case 3:
                str = "aiai_icon_dottwo";
                break;
            case 5://恢复期
                str = "aiai_icon_dotsix";
                break;
            case 101:
                str = "aiai_icon_dotfour";
                break;
            case 102:
                str = "aiai_icon_dotone";
                break;
            case 103:
                str = "aiai_icon_dotfive";
                break;
            case -2:
                str = "aiai_icon_dotseven";//未知期
                break;
        }
        return str;

    }


    public static String getStatusName(int type) {
        // Default equals the label for code 0, so an unknown code shows the safe-period label; 104
        // is the only code handled here and not elsewhere.
        String str = "安全期";
        switch (type) {

            case 4:
                str = "孕期";
                break;
            case 0:
                str = "安全期";
                break;
            case 1:
                str = "易孕期";
                break;
            case 2:
                str = "月经期";
                break;
            case 3:
                str = "排卵日";
                break;
            case 5:
                str = "恢复期";
                break;
            case 101:
                str = "孕早期";
                break;
            case 102:
                str = "孕中期";
                break;
            case 103:
                str = "孕晚期";
                break;
            case -2:
                str = "未知期";
                break;
            case 104:
                str = "妊娠期";
                break;

        }
        return str;

    }


}
