/*
 * Checks helper rules directly, with no screen started: UIKit's banner layout, state drawables and
 * colours, then BaseViewPagerAdapter's data set and page removal. The pressed-and-selected and
 * pressed-only state sets probe which entry of a state list answers.
 */
package com.obnenex.facainongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obnenex.facainongchang.ads.UIKit;
import com.obnenex.facainongchang.base.BaseViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rules of UIKit and BaseViewPagerAdapter that the ad banners rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTestBase {
    private static final int[] PRESSED_SELECTED = {android.R.attr.state_pressed, android.R.attr.state_selected};
    private static final int[] PRESSED = {android.R.attr.state_pressed};

    @Test
    public void uiKitRules() {
        RelativeLayout.LayoutParams top = UIKit.getAdBannerLayoutParams(120, "top");
        assertEquals(RelativeLayout.TRUE, top.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        // Only one vertical rule is set; 0 means the bottom rule is absent.
        assertEquals(0, top.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(120, top.height);
        // A null position pins the banner to the bottom.
        assertEquals(RelativeLayout.TRUE, UIKit.getAdBannerLayoutParams(120, null).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        StateListDrawable both = UIKit.createStateListDrawable(app, R.drawable.ic_wait_pay, R.drawable.ic_all_order);
        // Entry 0 answers only when the state includes selected; pressed alone falls to entry 1.
        assertEquals(0, both.findStateDrawableIndex(PRESSED_SELECTED));
        assertEquals(1, both.findStateDrawableIndex(PRESSED));
        // A 0 resource id adds no state, so one id gives one state and none gives an empty list.
        assertEquals(1, UIKit.createStateListDrawable(app, R.drawable.ic_wait_pay, 0).getStateCount());
        assertEquals(0, UIKit.createStateListDrawable(app, 0, 0).getStateCount());

        ColorStateList colors = UIKit.createStateListColor(Color.GRAY, Color.RED);
        // Selected picks the second colour; pressed alone picks the first.
        assertEquals(Color.RED, colors.getColorForState(PRESSED_SELECTED, 0));
        assertEquals(Color.GRAY, colors.getColorForState(PRESSED, 0));
        // getColor resolves the resource to an ARGB int, fully opaque here.
        assertEquals(0xFFCCCCCC, UIKit.getColor(app, R.color.appLineColor));
    }

    @Test
    public void viewPagerAdapterRules() {
        BaseViewPagerAdapter<String> adapter = new BaseViewPagerAdapter<>();
        adapter.setDataSet(Arrays.asList("a", "b"));
        adapter.addDataSet(Arrays.asList("c"));
        adapter.addDataSet(null);
        // addDataSet appends and ignores null.
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getDataSet());
        // An index past the end gives null rather than throwing.
        assertNull(adapter.getItem(3));
        adapter.setDataSet(Arrays.asList("x", "y"));
        List<String> copy = adapter.getDataSet();
        copy.clear();
        // getDataSet hands out a copy; clearing it leaves the adapter's two items.
        assertEquals(2, adapter.getCount());
        adapter.remove("x");
        // remove goes by value, so the next item moves to index 0.
        assertEquals("y", adapter.getItem(0));

        /* pages 1 to 3 attached, page 0 gone: a swipe forward destroys page 1, the first child */
        FrameLayout container = new FrameLayout(app);
        View page1 = new View(app), page2 = new View(app), page3 = new View(app);
        container.addView(page1);
        container.addView(page2);
        container.addView(page3);
        // destroyItem removes the given view, not the child at that position. Position 1 here is
        // page1, which sits at child 0; removing child 1 would have taken page2.
        adapter.destroyItem(container, 1, page1);
        assertEquals(2, container.getChildCount());
        assertEquals(page2, container.getChildAt(0));
        assertEquals(page3, container.getChildAt(1));
    }
}
