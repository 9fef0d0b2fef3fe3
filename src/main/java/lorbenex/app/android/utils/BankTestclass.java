/*
 * Checks a card number with the Luhn sum and returns the answer as the string "true" or "false".
 */
package lorbenex.app.android.utils;

/**
 * 银行卡号校验 (Luhn): "true" when the number's check digit is right, "false" otherwise.
 */
public class BankTestclass {

    public static String luhmCheck(String cardNo) {
        // Only 12 to 19 digits pass, so spaces must be removed first.
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return "false";
        }
        int sum = 0;
        boolean twice = false;
        // Going right to left, every second digit, starting just left of the check digit, is
        // doubled. A doubled 7 gives 14, and 14 - 9 = 5.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int d = cardNo.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0 ? "true" : "false";
    }
}
