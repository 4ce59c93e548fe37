/*
 * Holds a script that hides every footer element of a web page by setting its display to none,
 * plus two home image URLs.
 */
package com.solrinix.mypictest;

public class Constants {
    /**
     * 网页 hideBottom() 函数体：隐藏站点底部栏
     */
    public static final String WEB_JS = "var x = document.getElementsByTagName('footer'); "
            + "for (var i = 0; i < x.length; i++) { x[i].style.display = 'none'; }";

    /**
     * 首页两张图片，点击第二张打开其页面
     */
    public static final String HOME_URL1 = "https://m.portal.example/static/home_1.png";
    public static final String HOME_URL2 = "https://m.portal.example/static/home_2.png";
}
