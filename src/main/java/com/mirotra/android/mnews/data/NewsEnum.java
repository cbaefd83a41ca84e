/*
 * Maps numeric news category codes to display labels in both directions. There are three label
 * groups, numbered from 101, 201 and 301. The static block fills two lookup maps from the CateEnum
 * constants when the class loads. The getCate overloads read those maps, while getInstance scans
 * the constants directly.
 */
package com.mirotra.android.mnews.data;

import java.util.HashMap;

public class NewsEnum {

    /**
     * Lookup from label to category code, filled from every CateEnum constant.
     */
    public static final HashMap<String, Integer> CATE_ID_MAP;
    /**
     * Lookup from category code to label, the reverse of CATE_ID_MAP.
     */
    public static final HashMap<Integer, String> ID_CATE_MAP;

    static {
        CATE_ID_MAP = new HashMap<>(64);
        ID_CATE_MAP = new HashMap<>(64);

        // If several constants share a key, each put overwrites the last, so the constant declared
        // later wins in the map.
        for (CateEnum ce : CateEnum.values()) {
            ID_CATE_MAP.put(ce.getType(), ce.getString());
        }

        for (CateEnum ce : CateEnum.values()) {
            CATE_ID_MAP.put(ce.getString(), ce.getType());
        }
    }

    public enum CateEnum {

        CN_GUANFANG(101, "官方"),
        CN_YULE(102, "娛樂"),
        CN_DANGZHENG(103, "政黨"),
        CN_SHEHUI(104, "社會"),
        CN_SHEHUIJIAO(105, "社會 焦點"),
        CN_DIFANG(106, "地方"),
        CN_GUOJI(107, "國際"),
        CN_CAIJING(108, "財經"),
        CN_HUOJIJIAO(109, "國際 焦點"),
        CN_ZHUANLAN(110, "專欄"),
        CN_YULEJIAO(111, "娛樂 焦點"),
        CN_TIYU(112, "體育"),
        CN_PINLUN(113, "評論"),

        EN_MAIN_HL(201, "Main Highlights"),
        EN_NEWS_HL(202, "News Highlights"),
        EN_NATION_HL(203, "Nation Highlights"),
        EN_BUSINESS_HL(204, "Business Highlights"),
        EN_SPORT_HL(205, "Sport Highlights"),
        EN_TECH_HL(206, "Tech Highlights"),
        EN_LIFESTYLE_HL(207, "Lifestyle Highlights"),
        EN_TRAVEL_HL(208, "Travel Highlights"),
        EN_EPAPER_TOP_PICKS(209, "ePaper Top Picks"),
        EN_NATION(210, "Nation"),
        EN_REGIONAL(211, "Regional"),
        EN_WORLD(212, "World"),
        EN_COMMUNITY(213, "Community"),
        EN_ENVIRONMENT(214, "Environment"),
        EN_EDUCATION(215, "Education"),
        EN_OTHER_MEDIA(216, "In Other Media"),
        EN_BUSINESS_NEWS(217, "Business News"),
        EN_INVESTING(218, "Investing"),
        EN_SME(219, "SME"),
        EN_FOOTBALL(220, "Football"),
        EN_GOLF(222, "Golf"),
        EN_BADMINTON(223, "Badminton"),
        EN_TENNIS(224, "Tennis"),
        EN_MOTORSPORT(225, "Motorsport"),
        EN_OTHER_SPORTS(226, "Other Sports"),
        EN_SAY_WHAT(227, "Say What"),
        EN_TECH_NEWS(228, "Tech News"),
        EN_TECH_VIEWS(229, "Tech Views"),
        EN_CAMERAS(230, "Cameras"),
        EN_HARDWARE(231, "Hardware"),
        EN_GAMES(232, "Games"),

        MY_BERITA_UTAMA(301, "Berita Utama"),
        MY_MUTAKHIR(301, "Mutakhir"),
        MY_SETEMPAT(302, "Setempat"),
        MY_BISNES(303, "Bisnes"),
        MY_ARENA(304, "Arena"),
        MY_GEN_Y(305, "Gen Y"),
        MY_RAP(306, "Rap"),
        MY_HATI(307, "Hati"),
        MY_VROOM(308, "Vroom");

        private int type;
        private String desc;

        CateEnum(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public int getType() {
            return type;
        }

        public String getString() {
            return desc;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code equals val. It
         * returns null when no constant matches.
         */
        public static CateEnum getInstance(int val) {
            CateEnum ce = null;
            for (CateEnum status : values()) {
                if (val == status.getType()) {
                    ce = status;
                    break;
                }
            }
            return ce;
        }

        /**
         * An unknown label makes the map return null, and unboxing that null into int throws
         * NullPointerException.
         */
        public static int getCate(String cate) {
            return CATE_ID_MAP.get(cate);
        }

        /**
         * Returns null for a code that no constant carries.
         */
        public static String getCate(int cate) {
            return ID_CATE_MAP.get(cate);
        }

    }
}
