/*
 * Prints a string and, only when the whole string is one digit, prints that digit again.
 */
package com.galvovex.androidscreen.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @类描述：字符串相关工具类
 */
public class StringUtils {


    public   static void doString(String input) {
        System.out.println("input -------- " + input);
        Pattern r = Pattern.compile("\\d");
        Matcher m = r.matcher(input);
        // matches() tests the entire input, so "7" is printed twice while "77" or "a7" print only
        // once.
        if (m.matches()) {
            String result = m.group(0);
            System.out.println("result  ====  " + result);
        }
    }
}
