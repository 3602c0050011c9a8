package com.solmedor.stylect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.solmedor.stylect.activities.BrowseActivity;
import com.solmedor.stylect.activities.MainActivity;
import com.solmedor.stylect.controllers.ShopController;
import com.solmedor.stylect.fragments.CardsFragment;
import com.solmedor.stylect.model.Product;
import com.solmedor.stylect.model.Settings;
import com.solmedor.stylect.services.ProductService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Shop and browse (J3..J9): category list, swipe cards, grid, filter and search, collections,
 * coach marks and the rating prompt, against the backend stand-in.
 */
public class ShopTest extends AppTestBase {

    private MainActivity main;

    /** Starts the app and waits for the settings, which fill the category lists. */
    private void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("settings", () -> Settings.get() != null);
        idle();
    }

    /** Taps a row of the tab's category list and opens the activity it starts. */
    private <T extends Activity> T tapCategory(int tab, int position, Class<T> expected) {
        ListView list = (ListView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(position), position, position);
        return next(expected);
    }

    private <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void choosingACategoryShowsCardsOfThatCategoryFetchedAndStored() {
        startApp();
        BrowseActivity browse = tapCategory(0, 1, BrowseActivity.class);
        waitFor("cards", () -> !ShopController.getInstance().getProductsWithoutHints().isEmpty());
        idle();

        List<Product> cards = ShopController.getInstance().getProductsWithoutHints();
        assertEquals(11, cards.size());
        for (Product p : cards) {
            assertEquals("Shoes", p.category);
            assertNotNull(ProductService.getByKey(p.key));
        }
        assertTrue(browse.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CardsFragment);
        assertEquals("Shoes", browse.getSupportActionBar().getTitle());
    }
}
