/*
 * Checks a format regex, the two-digit region prefix, and a strict birth date that is not in the
 * future and has a year of 1900 or later. For 18 characters it also checks the weighted sum of the
 * first 17 digits against the check character. The 15-digit form has no check character and uses a
 * two-digit year, which is read as 19xx.
 */
package lorbenex.app.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验: the resident identity number, 18 characters (IDCardValidate) or the older 15
 * digits (IDCardValidates): a province code, a real birth date, and for 18 the check character.
 */
public class IDCard {
    /**
     * Commas at both ends let a search for ",NN," match only a whole code, never one spread across
     * two codes.
     */
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
    /**
     * One weight for each of the first 17 digits, in order.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11, so sum % 11 == 2 expects 'X'.
     */
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean IDCardValidate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // Characters 6 to 13 are the birth date as yyyyMMdd.
        if (!validProvince(id) || !validDate(id.substring(6, 14), "yyyyMMdd")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The last character is uppercased first, so a lowercase x is accepted.
        return CHECK[sum % 11] == Character.toUpperCase(id.charAt(17));
    }

    public static boolean IDCardValidates(String id) {
        return id != null && id.matches("\\d{15}") && validProvince(id)
                && validDate("19" + id.substring(6, 12), "yyyyMMdd");
    }

    private static boolean validProvince(String id) {
        return PROVINCES.contains("," + id.substring(0, 2) + ",");
    }

    private static boolean validDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Strict parsing turns down dates such as 19990230 instead of rolling them over into
        // March.
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return date.getTime() <= System.currentTimeMillis() && Integer.parseInt(text.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
