/*
 * Stand-in for the multiline collapsing toolbar library, which no registry here serves: material's
 * CollapsingToolbarLayout under the library's name. It shows the title on one line.
 */
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {
    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
