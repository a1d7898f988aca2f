/*
 * Computes layout parameters for grid cells, so each cell's height follows the screen width, the
 * column count and a portrait or landscape aspect factor.
 */
package com.zendedor.animewallpapers2.Utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class GridItemView {

    private Context context;
    private ItemStyle style;
    private int spanCount;

    private GridItemView(Context context, ItemStyle style, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
        this.style = style;
    }

    public static GridItemView getInstance(Context context, ItemStyle style, int spanCount){
        return new GridItemView(context, style, spanCount);
    }

    /**
     * Responsive grid
     */
    public LinearLayout.LayoutParams getLayoutParams(int padding, int margin){
        // Example: a screen 1080 px wide with density 3, spanCount 2, padding 4 dp and margin 8 dp
        // gives 540 - 12 - 24 = 504 px, so a portrait cell is 756 px tall. The computed width only
        // sets the height, because the cell width is MATCH_PARENT.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        padding = dpToPixels(padding);
        margin = dpToPixels(margin);
        width = (width / spanCount) - padding - margin;
        int height = (int) (width * getStyleFactor());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height
        );
        layoutParams.setMargins(margin, margin, margin, margin);
        return layoutParams;
    }

    private int dpToPixels(int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    private float getStyleFactor(){
        if (style.equals(ItemStyle.PORTRAIT))
            return 1.5F;
        else return 0.65F;
    }

    public enum ItemStyle{
        PORTRAIT,
        LANDSCAPE;
    }
}
