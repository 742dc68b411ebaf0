// Replacement for the maker's base library marquee text (not served by any registry): a one-line
// TextView that scrolls text too long for it.
package com.syvinor.base.common.UI;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** The marquee runs only on a focused view; this one always counts as focused. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
