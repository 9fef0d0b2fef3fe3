/*
 * Formats numbers as text with grouping separators and two decimal places, through a lazily
 * created shared instance. number() splits the string at the decimal point, groups the integer
 * part with nf, then pads or keeps the fraction, storing intermediate results in instance fields.
 * primitiveNum() formats a double without grouping.
 */
package lorbenex.app.android.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 将数字转成带逗号的结果
 */
public class NumberUtil {

    private static NumberUtil instance;

    private DecimalFormat df = new DecimalFormat("0.00");

    private NumberFormat nf = NumberFormat.getNumberInstance();

    private String number;

    private String formattedInt;

    private String doubleText;

    public static NumberUtil getInstance() {
        if (instance == null) {
            instance = new NumberUtil();
        }
        return instance;
    }

    public String primitiveNum(double d) {
        if (d!=0) {
            // 0.5 returns "0.5" by string concatenation, because the "########.00" pattern would
            // drop the leading zero and give ".50". Values of 1 or more, such as 1234.5, become
            // "1234.50".
            if (d > 0 && d < 1) {
                return d + "";
            }
        } else {
            return "0.00";
        }
        return new DecimalFormat("########.00").format(d);
    }

    /**
     * 数字的处理
     */
    public String number(String str1) {
        nf.setMaximumFractionDigits(6);
        // This branch never assigns number, so input with both + and - returns the previous call's
        // result, or null on the first call.
        if (containsStringadd(str1, "+") && containsStringadd(str1, "-")) {
            System.out.println("数据包含+");
        } else if (!containsStringadd(str1, ".")) {

            // "1234567" becomes "1234567.00"; nf groups it as "1,234,567", and the ".00" slice is
            // appended to give "1,234,567.00". Both formats use the default locale, so the dot
            // lookups rely on a dot decimal separator.
            String number1 = df.format(new BigDecimal(str1));
            System.out.println(number1 + "没有小数点的情况下 添加，并保留两位");
            String numberNF = nf.format(new BigDecimal(number1));
            System.out.println(numberNF + number1.substring(number1.indexOf("."), number1.indexOf(".") + 3) + "添加逗号");
            number = numberNF + number1.substring(number1.indexOf("."), number1.indexOf(".") + 3);
        } else if (containsStringadd(str1, ".")) {
            Double aDouble = Double.parseDouble(str1);
            doubleText = Double.toString(aDouble);
            System.out.println(doubleText + "sss==================");

            String replace = str1;
            String substring = replace.substring(0, replace.indexOf("."));

            formattedInt = nf.format(new BigDecimal(substring));
            // For "-0.5" the integer part "-0" formats as "0", so the minus sign is restored here.
            if (substring.startsWith("-") && new BigDecimal(substring).signum() == 0) {
                formattedInt = "-" + formattedInt;
            }
            // The end index works out to replace.length(), so this takes the dot and every digit
            // after it. For example, "1234.5" gives ".5", padded below to "1,234.50", while
            // "1234.567" keeps ".567".
            String pointRight1 = replace.substring(replace.indexOf("."), replace.indexOf(".") + replace.length() - substring.length());
            int lengleng = pointRight1.length();
            System.out.println(lengleng + "lengleng=======pointRight" + pointRight1);
            if (lengleng < 3) {
                System.out.println(formattedInt + "number=======");
                number = formattedInt + pointRight1 + "0";
            } else {
                number = formattedInt + str1.substring(str1.indexOf("."), str1.indexOf(".") + str1.length() - substring.length());
            }
        }
        return number;
    }

    /**
     * 判断数字中是否包含符号
     *
     * @param s1 数字
     * @param s2 符号
     */
    public static boolean containsStringadd(String s1, String s2) {
        return s1.contains(s2);
    }
}
