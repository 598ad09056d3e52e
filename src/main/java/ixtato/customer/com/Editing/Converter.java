/*
 * Renders the badge_icon layout off-screen into a bitmap, so a menu item, which takes a Drawable,
 * can show an icon with a number on it.
 */
package ixtato.customer.com.Editing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ixtato.customer.com.R;

/**
 * Draws an icon with a count badge into a Drawable, for the cart icon of the menus.
 */
public class Converter {

    public static Drawable convertLayoutToImage(Context context, int count, int drawableId) {
        // Inflated without a parent, so the size measured below is the layout's own size and not
        // one set by a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.badge_icon, null);
        ((ImageView) view.findViewById(R.id.badgeIcon)).setImageResource(drawableId);
        TextView badgeCount = (TextView) view.findViewById(R.id.badgeCount);
        // Zero hides the count completely, and GONE also frees its space, leaving only the icon.
        // Any other value, even a negative one, is printed.
        if (count == 0) {
            badgeCount.setVisibility(View.GONE);
        } else {
            badgeCount.setText(String.valueOf(count));
        }

        // UNSPECIFIED lets the view take its natural size. Both measure and layout must run before
        // draw, or the view has no size to paint into.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
