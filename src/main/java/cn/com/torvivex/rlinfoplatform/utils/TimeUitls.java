/*
 * Lazily created singleton that formats the current time as hours and minutes in 24-hour form,
 * such as "12:30".
 */
package cn.com.torvivex.rlinfoplatform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间管理类
 *
 */

public class TimeUitls {



    private SimpleDateFormat formatter;
    private static TimeUitls Instance;


    private TimeUitls(){
        formatter = new SimpleDateFormat("HH:mm");
    }


    /**
     * Double-checked locking creates only one instance in the common case, and the shared
     * formatter is reused by every later call.
     */
    public static TimeUitls getTime(){
        if(null == Instance){
            synchronized (TimeUitls.class){
                if(null == Instance){
                    Instance = new TimeUitls();
                }
            }
        }
        return  Instance;
    }

    /**
     * 获取格式化好的时间：12：30
     */
    public String getFormatTime(){
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }




}
