package com.solmedor.stylect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.solmedor.stylect.Utils.PreferenceManager;
import com.solmedor.stylect.activities.BrowseActivity;
import com.solmedor.stylect.activities.MainActivity;
import com.solmedor.stylect.controllers.ShopController;
import com.solmedor.stylect.model.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Every card swiped off the stack counts, hint cards too; the filter coach mark waits for the
 * fifth swipe.
 */
public class SwipeCounterTest extends AppTestBase {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void theFilterHintComesWithTheFifthSwipe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("settings", () -> Settings.get() != null);
        settle();
        ListView categories = (ListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.listView);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
        waitFor("cards", () -> !ShopController.getInstance().getProductsWithoutHints().isEmpty());
        settle();
        SwipeFlingAdapterView stack = (SwipeFlingAdapterView) browse.findViewById(R.id.swipeFlingAdapterView);
        String hint = browse.getString(R.string.looking_for_somethin);

        // The hint cards (swipe right, swipe left, tap) and then two products.
        stack.getTopCardListener().selectRight();
        settle();
        stack.getTopCardListener().selectLeft();
        settle();
        View card = stack.getSelectedView();
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        stack.getSelectedView().findViewById(R.id.dislikeButton).performClick();
        settle();
        assertEquals(4, PreferenceManager.getInstance().getSwipesCounter());
        assertFalse(showsText(browse.getWindow().getDecorView(), hint));

        stack.getSelectedView().findViewById(R.id.dislikeButton).performClick();
        settle();
        assertEquals(5, PreferenceManager.getInstance().getSwipesCounter());
        assertTrue(PreferenceManager.getInstance().isHintShownForFilters());
        assertTrue(showsText(browse.getWindow().getDecorView(), hint));
    }
}
