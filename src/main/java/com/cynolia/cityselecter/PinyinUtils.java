/*
 * Maps a name to the section header shown in a city list: a name starting with an ASCII letter
 * gives that letter in upper case, and the digits 0, 1 and 2 select the fixed groups.
 */
package com.cynolia.cityselecter;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**拼音工具类。。。。这个可以用来展示每个城市首字母*/
public class PinyinUtils {
    /**
     * 获取拼音的首字母并转换成大写的英文字母，
     * 首字符为0、1、2时返回对应的分组名称
     *
     * @param name
     * @return
     */
    public static String getFirstLetter(String name) {
        String py;
        if (TextUtils.isEmpty(name)) {
            py = "定位";
        } else {
            String firstLetter = name.substring(0, 1);//第一个字符
            String reg = "^[A-Za-z]+$";
            Pattern pattern = Pattern.compile(reg);
            // Only ASCII letters match, so "beijing" gives "B", while a name starting with a
            // Chinese character falls to the last branch and gets "定位".
            if (pattern.matcher(firstLetter).matches()) {
                py=firstLetter.toUpperCase();
            }else if("0".equals(firstLetter)){
                return "定位";
            }else if("1".equals(firstLetter)){
                return "最近";
            }else if("2".equals(firstLetter)){
                return "热门";
            }else{
                py="定位";
            }
        }
        return py;
    }

}
