/*
 * Static helpers shared by the screens: they give the default display's width and height in pixels
 * and map type strings from the server to drawable resource ids.
 */
package com.synevio.synevio;

import android.util.DisplayMetrics;
import android.view.WindowManager;

// 전역함수로 사용할 함수들 모듈화
public class StaticFunctions {

    // 화면 크기 확인 함수
    public static int getWindowWidth(WindowManager wm) {
        // A new DisplayMetrics is filled in by getMetrics on each call.
        DisplayMetrics metrics = new DisplayMetrics();
        // 크기를 측정
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getWindowHeight(WindowManager wm) {
        DisplayMetrics metrics = new DisplayMetrics();
        // 크기를 측정
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    // category 변환 : 문자열 -> 이미지
    public static int getCategoryImage(String image_type) {
        // Any string other than the five listed returns 0, and a null argument throws
        // NullPointerException from the string switch.
        int iRet = 0;
        switch (image_type) {
            case "bbs":
                iRet = R.drawable.u_messenger;
                break;
            case "picture":
                iRet = R.drawable.u_desktop;
                break;
            case "movie":
                iRet = R.drawable.u_media_player;
                break;
            case "guest":
                iRet = R.drawable.u_msn;
                break;
            case "link":
                iRet = R.drawable.u_favorites;
                break;
        }
        return iRet;
    }

    public static int getNewImage(String wr_new) {
        // Only "new" maps to an image; anything else returns 0, and null throws as above.
        int iRet = 0;
        switch (wr_new) {
            case "new":
                iRet = R.drawable.u_new;
                break;
        }
        return iRet;
    }
}
