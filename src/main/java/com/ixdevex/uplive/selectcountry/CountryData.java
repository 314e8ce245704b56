package com.ixdevex.uplive.selectcountry;

import com.ixdevex.uplive.config.LocaleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The countries a user can pick: ISO code, international dialling code and a name in the app's
 * language (the Locale display name). The list starts with the countries the app serves first,
 * marked as header rows, followed by every country in the order of its English name.
 */
public class CountryData {

    /** Region of the Arabic-speaking countries. */
    public static final String REGION_ARAB = "AR";

    /** ISO code and dialling code of each country. */
    private static final String DIAL_CODES = "AD376,AE971,AF93,AG1,AI1,AL355,AM374,AO244,AR54,AS1,AT43,AU61,"
            + "AW297,AZ994,BA387,BB1,BD880,BE32,BF226,BG359,BH973,BI257,BJ229,BM1,BN673,BO591,BR55,BS1,"
            + "BT975,BW267,BY375,BZ501,CA1,CD243,CF236,CG242,CH41,CI225,CK682,CL56,CM237,CN86,CO57,CR506,"
            + "CU53,CV238,CY357,CZ420,DE49,DJ253,DK45,DM1,DO1,DZ213,EC593,EE372,EG20,ER291,ES34,ET251,"
            + "FI358,FJ679,FM691,FO298,FR33,GA241,GB44,GD1,GE995,GF594,GH233,GI350,GL299,GM220,GN224,"
            + "GP590,GQ240,GR30,GT502,GU1,GW245,GY592,HK852,HN504,HR385,HT509,HU36,ID62,IE353,IL972,IN91,"
            + "IQ964,IR98,IS354,IT39,JM1,JO962,JP81,KE254,KG996,KH855,KI686,KM269,KN1,KP850,KR82,KW965,"
            + "KY1,KZ7,LA856,LB961,LC1,LI423,LK94,LR231,LS266,LT370,LU352,LV371,LY218,MA212,MC377,MD373,"
            + "ME382,MG261,MH692,MK389,ML223,MM95,MN976,MO853,MQ596,MR222,MS1,MT356,MU230,MV960,MW265,"
            + "MX52,MY60,MZ258,NA264,NC687,NE227,NG234,NI505,NL31,NO47,NP977,NR674,NZ64,OM968,PA507,PE51,"
            + "PF689,PG675,PH63,PK92,PL48,PR1,PS970,PT351,PW680,PY595,QA974,RE262,RO40,RS381,RU7,RW250,"
            + "SA966,SB677,SC248,SD249,SE46,SG65,SI386,SK421,SL232,SM378,SN221,SO252,SR597,SS211,ST239,"
            + "SV503,SY963,SZ268,TC1,TD235,TG228,TH66,TJ992,TL670,TM993,TN216,TO676,TR90,TT1,TV688,TW886,"
            + "TZ255,UA380,UG256,US1,UY598,UZ998,VA39,VC1,VE58,VG1,VI1,VN84,VU678,WS685,YE967,YT262,ZA27,"
            + "ZM260,ZW263";

    /** Members of the Arab League. */
    private static final List<String> ARAB_CODES = Arrays.asList("AE", "BH", "DJ", "DZ", "EG", "IQ", "JO",
            "KM", "KW", "LB", "LY", "MA", "MR", "OM", "PS", "QA", "SA", "SD", "SO", "SY", "TN", "YE");

    /** Shown first, as header rows. */
    private static final String[] FIRST_CODES = {"CN", "TW", "VN", "JP"};

    private static List<Country> countries;

    /**
     * The list for the current language, built on first use.
     */
    public static synchronized List<Country> getCountries() {
        if (countries == null) {
            countries = buildCountries();
        }
        return countries;
    }

    /**
     * Forgets the names, so that the next call builds them in the new language.
     */
    public static synchronized void reset() {
        countries = null;
    }

    /**
     * @return the country of an ISO code (any case), or null
     */
    public static Country findCountry(String code) {
        if (code == null) {
            return null;
        }
        for (Country country : getCountries()) {
            if (!country.isHeader() && country.getCode().equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }

    private static List<Country> buildCountries() {
        Locale locale = LocaleManager.getCurrentLocale();
        List<Country> all = new ArrayList<>();
        for (String entry : DIAL_CODES.split(",")) {
            String code = entry.substring(0, 2);
            all.add(new Country(displayName(code, locale), code, Integer.parseInt(entry.substring(2)), false));
        }
        Collections.sort(all, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.englishName.compareTo(b.englishName);
            }
        });

        List<Country> list = new ArrayList<>();
        for (String code : FIRST_CODES) {
            for (Country country : all) {
                if (country.getCode().equals(code)) {
                    list.add(new Country(country.getName(), code, country.getDialCode(), true));
                }
            }
        }
        list.addAll(all);
        return list;
    }

    private static String displayName(String code, Locale locale) {
        return new Locale("", code).getDisplayCountry(locale);
    }

    public static class Country {
        private final String name;
        private final String code;
        private final int dialCode;
        private final boolean header;
        private final String englishName;

        public Country(String name, String code, int dialCode) {
            this(name, code, dialCode, false);
        }

        Country(String name, String code, int dialCode, boolean header) {
            this.name = name;
            this.code = code;
            this.dialCode = dialCode;
            this.header = header;
            this.englishName = displayName(code, Locale.ENGLISH);
        }

        public String getName() {
            return name;
        }

        /** ISO 3166 code, e.g. "CN". */
        public String getCode() {
            return code;
        }

        /** International dialling code, e.g. 86. */
        public int getDialCode() {
            return dialCode;
        }

        /** REGION_ARAB for the Arabic-speaking countries, otherwise "". */
        public String getRegion() {
            return isAR() ? REGION_ARAB : "";
        }

        public boolean isAR() {
            return ARAB_CODES.contains(code);
        }

        /** True for the rows of the top group. */
        public boolean isHeader() {
            return header;
        }

        /**
         * The index letter: the first letter of the English name; "#" for the top group, so
         * that the A-Z index skips it.
         */
        public String getSectionLetter() {
            if (header || englishName.isEmpty()) {
                return "#";
            }
            return englishName.substring(0, 1).toUpperCase(Locale.ENGLISH);
        }
    }
}
