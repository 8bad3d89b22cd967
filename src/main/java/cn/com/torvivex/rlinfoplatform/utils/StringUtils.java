/*
 * String helpers: mask the middle of a string, add a bigScreen flag to a URL, and find #topic#
 * spans in post text.
 */
package cn.com.torvivex.rlinfoplatform.utils;

import cn.com.torvivex.rlinfoplatform.http.RLIapi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对string对象的操作
 *
 */

public class StringUtils {


    /**
     *
     * 显示字符串，前三位及后四位不动，中间转换为*号
     *
     */
    public static String HiddenString(String string){
        // Keeps the first 3 and last 4 characters. For "13812345678" (length 11) indices 3 to 6
        // become *, giving "138****5678". Strings of 7 characters or fewer come back unchanged,
        // because the loop does not run.
        if (null == string) {
            return "";
        }
        StringBuffer sb = new StringBuffer(string);
        int length = sb.length() - 4;
        for (int i = 3; i < length; i++) {
            sb.replace(i, i + 1, "*");
        }
        return sb.toString();
    }

    /**
     * url拼接，在url 后面拼接是否是大屏的参数
     *
     */
    public static String URLConcat(String string){
        if(string == null){
            return "";
        }else{
            StringBuffer sb = new StringBuffer(string);
            boolean bigScreen = RLIapi.IS_BIGSCREEN;
            String bigDte = "false";
            if(bigScreen){
                bigDte = "true";
            }
            // "a/b" becomes "a/b?bigScreen=false" and "a?x=1" becomes "a?x=1&bigScreen=false", or
            // true when RLIapi.IS_BIGSCREEN is set.
            if(string.contains("?")){
                sb.append("&bigScreen=").append(bigDte);
            }else{
                sb.append("?bigScreen=").append(bigDte);
            }
            LogUtils.logi("URLConcat"+sb.toString());
            return sb.toString();
        }
    }



    /**
     * Span of one topic: startPos is the index of the opening #, endPos the index of the closing
     * #.
     */
    public static class TopicCount{
        public int startPos;
        public int endPos;

        @Override
        public String toString() {
            return "TopicCount{" +
                    "startPos=" + startPos +
                    ", endPos=" + endPos +
                    '}';
        }
    }

    /**
     * Pairs # marks left to right; content must not be null. For "a#tag#b" the result is [{1,5}].
     * A # right after an opening one is skipped, so "##x#" gives [{0,3}]. A last opening # with no
     * partner is dropped.
     */
    public static List<TopicCount> initTopicList(String content){
        Pattern p = Pattern.compile("#");
        Matcher m = p.matcher(content);
        boolean flag = false;
        TopicCount topicCount = null;
        List<TopicCount> list = new ArrayList<>();
        while(m.find()) {
            if(flag){
                if(m.start() != topicCount.startPos + 1){
                    flag = false;
                    topicCount.endPos = m.start();
                    list.add(topicCount);
                }else {//两个# 连在一起是不算话题的
                }
            }else {
                flag = true;
                topicCount = new TopicCount();
                topicCount.startPos = m.start();
            }
        }
        return  list;
    }





}
