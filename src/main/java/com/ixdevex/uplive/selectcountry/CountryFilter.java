package com.ixdevex.uplive.selectcountry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search of the country list.
 */
public class CountryFilter {

    /**
     * The countries whose name contains the text (any case), whose ISO code is the text, or
     * whose dialling code starts with the text's digits ("+8" or "8" finds 86, 81...). The top
     * group is left out, so each country is found once.
     */
    public static List<CountryData.Country> filter(String text, List<CountryData.Country> countries) {
        List<CountryData.Country> result = new ArrayList<>();
        String query = text.toLowerCase(Locale.getDefault());
        String digits = query.startsWith("+") ? query.substring(1) : query;
        boolean numeric = digits.matches("[0-9]+");
        for (CountryData.Country country : countries) {
            if (country.isHeader()) {
                continue;
            }
            if (country.getName().toLowerCase(Locale.getDefault()).contains(query)
                    || country.getCode().equalsIgnoreCase(query)
                    || (numeric && String.valueOf(country.getDialCode()).startsWith(digits))) {
                result.add(country);
            }
        }
        return result;
    }
}
