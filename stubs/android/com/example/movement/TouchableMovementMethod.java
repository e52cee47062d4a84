// Stand-in for the link movement method com.example.movement.TouchableMovementMethod: not served
// by the registry. Written from the app's callers.
package com.example.movement;

import com.example.text.ClickMovementMethod;

/** Taps on ClickableSpans run them; other taps on the text run the OnTextClickListener. */
public class TouchableMovementMethod extends ClickMovementMethod {

    /** A new instance on each call, so each TextView keeps its own listener. */
    public static TouchableMovementMethod getInstance() {
        return new TouchableMovementMethod();
    }
}
