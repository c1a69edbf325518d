/*
 * Static helpers that turn a Java identifier into a lowercase-first name or a snake_case name.
 */
package org.torvodex.genericDAO.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameResolver {
    /**
     * 将首字母换成小写
     *
     * @param origName 原字符串首字母大小均可
     * @return 首字母为小写的字符串
     */
    public static String getCapitalLowerName(String origName) {
        // An empty string throws StringIndexOutOfBoundsException, and null throws
        // NullPointerException.
        return origName.substring(0, 1).toLowerCase().concat(origName.substring(1));
    }

    /**
     * @param origName 原名字
     * @return 类似于：snakeCat to snake_cat
     */
    public static String getSnakeStyleName(String origName) {
        // Group 1 takes the leading run of capitals and group 2 takes the rest; for example,
        // URLPath splits into URLP and ath, and the result is urlpath.
        Matcher matcher = Pattern.compile("([A-Z]*)([\\w&&[^A-Z]]*\\w*)").matcher(origName);
        // matches() has to run before group(); a name containing non-word characters fails here,
        // and group() then throws IllegalStateException.
        matcher.matches();
        String temp = matcher.group(1).toLowerCase().concat(matcher.group(2));
        Matcher snakeDelimiter = Pattern.compile("[a-z][A-Z]").matcher(temp);
        int index = 0;
        StringBuilder ret = new StringBuilder();
        // For snakeDog, the only match is eD at 4–6, so snake_D is appended and index becomes 6,
        // then og follows.
        while (snakeDelimiter.find()) {
            ret.append(temp.substring(index, snakeDelimiter.start() + 1)).append("_").append(temp.charAt(snakeDelimiter.end() - 1));
            index = snakeDelimiter.end();
        }
        ret.append(temp.substring(index));
        return ret.toString().toLowerCase();
    }

}
