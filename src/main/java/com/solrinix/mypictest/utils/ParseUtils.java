/*
 * Converts a JSON string into an instance of the given class, using one Gson that is created on
 * first use and then shared. On any parse exception, it shows the message as a short toast and
 * returns null.
 */
package com.solrinix.mypictest.utils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;

/**
 *  JSON  工具类
 */

public class ParseUtils {

    private static Gson gson;

    public static <T> T parseJson(String body, Class<T> type){
        if(gson==null){
             gson = new Gson();
        }
        T data = null;
        try{
            data = gson.fromJson(body, type);
        }catch (Exception e){
            ToastUtils.showShort(e.getMessage());
        }

        return data;
    }


}
