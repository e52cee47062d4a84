// Stand-in for the link movement method com.example.text.ClickMovementMethod: not served by the
// registry. Written from the app's callers.
package com.example.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A tap on a ClickableSpan runs the span; a tap elsewhere on the text runs the
 * OnTextClickListener. A long press runs neither, so the view's long-click still works.
 */
public class ClickMovementMethod extends LinkMovementMethod {

    private OnTextClickListener mOnTextClickListener;

    /** A new instance on each call, so each TextView keeps its own listener. */
    public static ClickMovementMethod getInstance() {
        return new ClickMovementMethod();
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        mOnTextClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (action != MotionEvent.ACTION_UP) {
            return false;
        }
        if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
            return false;
        }
        ClickableSpan span = spanAt(widget, buffer, event);
        if (span != null) {
            span.onClick(widget);
        } else if (mOnTextClickListener != null) {
            mOnTextClickListener.onTextClick();
        }
        return true;
    }

    private static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    public interface OnTextClickListener {
        void onTextClick();
    }
}
