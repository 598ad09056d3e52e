package ixtato.customer.com;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

/**
 * The suggestion rows of the product SearchViews: the cursor's columns shown in the row layout.
 */
public class CustomSearchAdapter extends SimpleCursorAdapter {

    public CustomSearchAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
