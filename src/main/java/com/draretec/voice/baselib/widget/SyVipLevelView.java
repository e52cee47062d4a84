package com.draretec.voice.baselib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 用户等级标签。Java, so Kotlin callers can use both setLevel(x) and the level property.
 */
public class SyVipLevelView extends AppCompatTextView {

    private int level;

    public SyVipLevelView(Context context) {
        this(context, null);
    }

    public SyVipLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        setText("Lv." + level);
    }
}
