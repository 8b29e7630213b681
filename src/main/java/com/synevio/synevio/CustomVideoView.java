package com.synevio.synevio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

// 높이를 지정할 수 있는 VideoView
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 레이아웃 높이 변경
    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }
}
