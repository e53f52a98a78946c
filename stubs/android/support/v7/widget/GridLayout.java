/* Stand-in for the support library's gridlayout-v7 GridLayout (not served): hands on to android.widget.GridLayout,
 * whose constants, spec() and LayoutParams it inherits. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayout extends android.widget.GridLayout {
    public GridLayout(Context context) {
        super(context);
    }
}
