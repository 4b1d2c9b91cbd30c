package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Stand-in for the support library's RecyclerView, which isn't served here: a vertical container of rows. */
public class RecyclerView extends LinearLayout {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows are plain child views here, whereas the support library's RecyclerView takes its
        // rows from an adapter.
        setOrientation(VERTICAL);
    }
}
