/*
 * Static styling helpers: banner layout params pinned to the top or bottom, drawables and colours
 * for the combined pressed-and-selected state, and drawable or colour lookup that picks the call
 * suited to the device's API level.
 */
package com.obnenex.facainongchang.ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.widget.RelativeLayout;

public class UIKit {

    //计算Banner广告的布局样式
    public static RelativeLayout.LayoutParams getAdBannerLayoutParams(int adHeight, String adPosition) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                adHeight);
        // Only the exact string "top" pins to the top; null, other casing or any other value falls
        // to the bottom.
        if ("top".equals(adPosition)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        return layoutParams;
    }

    public static StateListDrawable createStateListDrawable(Context context, int defaultResId, int activatedResId) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (activatedResId > 0) { // 标志视图被选择
            // Both states must hold at once. The empty default set has to be added after it,
            // because the first matching set wins and an empty set matches every state. Ids of 0
            // or less are skipped, so with both ids at 0 or less the drawable has no states.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, getDrawable(context, activatedResId));
        }
        if (defaultResId > 0) {
            stateListDrawable.addState(new int[]{}, getDrawable(context, defaultResId));
        }
        return stateListDrawable;
    }

    public static Drawable getDrawable(Context context, int res) {
        // Context.getDrawable exists from API 21; older levels only have the Resources call.
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getDrawable(res);
        } else {
            return context.getResources().getDrawable(res);
        }
    }

    public static ColorStateList createStateListColor(int defaultColor, int activatedColor) {
        int[][] states =
                new int[][]{
                        new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, // selected
                        new int[]{}
                };
        // Colours pair with states by index: activatedColor only when pressed and selected hold
        // together, defaultColor in every other state.
        int[] colors = new int[]{activatedColor, defaultColor};
        return new ColorStateList(states, colors);
    }

    public static int getColor(Context context, int res) {
        // Context.getColor exists from API 23; below that the Resources call is used.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(res);
        }
        return context.getResources().getColor(res);
    }

}
