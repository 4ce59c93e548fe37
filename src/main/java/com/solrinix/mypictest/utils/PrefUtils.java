/*
 * Saves and reads strings in the app-private "config" shared preferences file. The constants are
 * Chinese labels used directly as preference keys. A key that was never saved reads back as
 * "about:blank".
 */
package com.solrinix.mypictest.utils;

import android.content.Context;
import android.content.SharedPreferences;

 /**保存基本数据
  *
  */
public class PrefUtils {
//  向配置文件中存放数据
    public static void setPref(Context context, String key, String value){
        SharedPreferences sp = context.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE);
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // write failures are not reported to the caller.
        sp.edit().putString(key, value).apply();
    }

    public static String getPref(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE);
        // The blank-page URL is returned instead of null, so callers always get a non-null string.
        return sp.getString(key, "about:blank");
    }

    /**
     * Both methods open this same file name; changing it would make previously saved values
     * unreachable.
     */
    private static final String PREF_CONFIG = "config";
    /**
     * The key strings themselves are stored, so changing any value below orphans the data saved
     * under the old text.
     */
    public static final String KEY_DLQ = "登录器";
    public static final String KEY_DLMM = "登录密码";
    public static final String KEY_ZFMM = "支付密码";
    public static final String KEY_HBSJ = "换绑手机";

    public static final String KEY_GRZX = "个人中心";
    public static final String KEY_WD = "我的";
    public static final String KEY_FLHD = "福利活动";
    public static final String KEY_WCNR = "未成年人";
    public static final String KEY_KF = "客服";
    public static final String KEY_XH ="选号" ;

    public static final String KEY_QB ="钱包" ;
    public static final String KEY_WDYE = "我的余额";
    public static final String KEY_WDDD ="我的订单" ;
    public static final String KEY_WDSC ="我的收藏" ;
    public static final String KEY_WDHB ="我的红包" ;
    public static final String  KEY_FXAPP="分享APP";
    public static final String KEY_SMRZ = "实名认证";
    public static final String  KEY_BZZX="帮助中心";
    public static final String  KEY_YHXY="用户协议";
    public static final String  KEY_YSZC="隐私政策";
    public static final String  KEY_GYWM="关于我们";

}
