/*
 * Shows one product's detail screen for the product held by ProductController: an image pager,
 * description, shipping and size sections, a top toolbar with like, dislike and remove actions,
 * and a bottom toolbar with the price, share and a buy button. The screen has two states, DETAIL
 * and BUY. setScreen swaps the bottom toolbar for the buy layout and reconfigures the menu, and
 * back leaves BUY before it leaves the activity. Buying takes one of two routes. The cart route
 * fetches the product's variants, asks for one choice per level and adds the item to the basket.
 * The other route goes through the buy fragment, in its own view or through an intent. Between
 * onStart and onStop the activity is registered on EventBus, so a background refresh of a stale
 * product can redraw its sections.
 */
package com.solmedor.stylect.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.solmedor.stylect.BuildConfig;
import com.solmedor.stylect.R;
import com.solmedor.stylect.StylectApplication;
import com.solmedor.stylect.Utils.Api;
import com.solmedor.stylect.Utils.FacebookLogger;
import com.solmedor.stylect.Utils.Logger;
import com.solmedor.stylect.Utils.PreferenceManager;
import com.solmedor.stylect.Utils.ShareAction;
import com.solmedor.stylect.Utils.Utils;
import com.solmedor.stylect.Utils.analytics.AnalyticsTracker;
import com.solmedor.stylect.background_jobs.FetchProductsAndNotifyJob;
import com.solmedor.stylect.controllers.CheckoutController;
import com.solmedor.stylect.controllers.MainActivityController;
import com.solmedor.stylect.controllers.ProductController;
import com.solmedor.stylect.controllers.SettingsController;
import com.solmedor.stylect.controllers.WishlistController;
import com.solmedor.stylect.events.DislikeEvent;
import com.solmedor.stylect.events.GoToCartEvent;
import com.solmedor.stylect.events.LikeEvent;
import com.solmedor.stylect.fragments.BuyFragment;
import com.solmedor.stylect.fragments.ProductFragment;
import com.solmedor.stylect.generators.ProgressGenerator;
import com.solmedor.stylect.model.Brand;
import com.solmedor.stylect.model.Product;
import com.solmedor.stylect.model.cart.Basket;
import com.solmedor.stylect.model.cart.VariantOption;
import com.solmedor.stylect.model.cart.interfaces.AddProductToBasketInterface;
import com.solmedor.stylect.model.cart.interfaces.FetchProductInterface;
import com.solmedor.stylect.model.cart.request.AddProductToBasketRequest;
import com.solmedor.stylect.model.cart.request.FetchProductRequest;
import com.solmedor.stylect.model.cart.response.FetchProductResponse;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductActivity extends ActionBarActivity {

    private static final String LOG_TAG = ProductActivity.class.getSimpleName();
    /**
     * Product shown here, read from ProductController in onCreate. The toolbars, requests and
     * analytics calls all read this field, and onEvent never replaces it.
     */
    private Product product;
    private ViewPager viewPager;
    private Toolbar toolbarTop;
    private Toolbar toolbarBottom;
    /**
     * Variant choices gathered across nested dialogs, keyed by option name, so a later choice with
     * the same name overwrites the earlier one. It is cleared only after a successful add to
     * basket, so a cancelled or failed attempt leaves earlier choices in place.
     */
    Map<String, String> optionsMap = new HashMap<>();
    /**
     * Result of the last stock check. addProductToBasket sends its id, so it must be set before a
     * variant can be submitted.
     */
    private FetchProductResponse fetchProductResponse;
    /**
     * Changed only through setScreen, which keeps the toolbars and the menu in step with this
     * value.
     */
    private ScreenState screenState = ScreenState.DETAIL;
    /**
     * Options menu kept from onCreateOptionsMenu so configureMenu can change item visibility
     * later, when the screen state changes.
     */
    private Menu menu;
    private BuyFragment buyFragment;
    /**
     * startTime and stopTime are set in onStart and onStop; their difference gives the seconds
     * reported to Api.openDetails.
     */
    private long startTime;
    private long stopTime;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Restores the photo page recorded by the pager listener, so returning to this screen
        // shows the same image again.
        viewPager.setCurrentItem(ProductController.getInstance().currentPhotoPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // The product must be set on ProductController before this activity starts, because the
        // toolbar setup below dereferences it at once.
        product = ProductController.getInstance().currentProduct;

        configureToolbarTop();
        configureToolbarBottom();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        View additionalImagesContainer = findViewById(R.id.additionalImagesContainer);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) additionalImagesContainer.getLayoutParams();
        // Sizes the image area to half the screen height; a 1920-pixel-tall display gives a
        // 960-pixel container.
        layoutParams.height = (int) (displaymetrics.heightPixels * 0.50);
        additionalImagesContainer.setLayoutParams(layoutParams);

        configurePager();
        // Fills the sections from the cached product; a fresher copy can redraw them later through
        // onEvent.
        update(product);

        FacebookLogger.openDetails(product);

        // Background product update
        if (Math.abs(System.currentTimeMillis() - product.lastUpdate) > BuildConfig.PRODUCT_OLD_INTERVAL) {
            // The refetch runs when lastUpdate differs from now by more than PRODUCT_OLD_INTERVAL
            // in either direction, so a timestamp in the future also counts. The job's
            // FetchedProducts event comes back to onEvent.
            ArrayList<String> keys = new ArrayList<>();
            keys.add(product.key);
            StylectApplication.getApp().getJobManager().addJobInBackground(new FetchProductsAndNotifyJob(keys));
        }

        // The buy fragment is declared in the layout, so it can be found once setContentView has
        // run.
        buyFragment = (BuyFragment) getSupportFragmentManager().findFragmentById(R.id.buy_fragment);

        // If the fragment does not open this product through an intent, the product is preloaded
        // into the fragment's own view, so the BUY screen already has content when it is shown.
        if (!buyFragment.loadsInIntent(product)) {
            buyFragment.loadInView(product);
        }
    }

    private void configureToolbarTop() {
        // Makes the top toolbar the action bar, with an up arrow and the brand as its title. Item
        // icons and visibility are set in onCreateOptionsMenu.
        toolbarTop = (Toolbar)findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbarTop);
        toolbarTop.inflateMenu(R.menu.product_details_top);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(product.brand);
    }

    private void configureToolbarBottom() {
        toolbarBottom = (Toolbar)findViewById(R.id.toolbar_bottom);
        toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Share passes the product to ShareAction. View page switches to the BUY screen,
                // which hides this toolbar. Returning true marks every clicked item as handled.
                switch (item.getItemId()) {
                    case R.id.action_share:
                        ShareAction action = new ShareAction(ProductActivity.this);
                        action.share(product);
                        break;
                    case R.id.action_view_page :
                        Utils.showMessage("view page");
                        setScreen(ScreenState.BUY);
                        break;
                }

                return true;
            }
        });
        toolbarBottom.inflateMenu(R.menu.product_details_bottom);

        // The price and buy views are added as child views of the toolbar, not as menu items. The
        // price text is filled below by finding R.id.price inside the toolbar.
        TextView priceTextView = (TextView) getLayoutInflater().inflate(R.layout.view_price_in_product_detail, null);
        toolbarBottom.addView(priceTextView);

        Button buyButton = (Button) getLayoutInflater().inflate(R.layout.view_buy_button_in_product_detail, null);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart checkout runs only when isSupportingCart allows it; otherwise the buy
                // fragment route is used.
                if (isSupportingCart()) fetchProduct(); else openInBrowser();
            }
        });
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        // RIGHT gravity plus a dimension-based right margin pins the buy button to the toolbar's
        // end.
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin= (int) getResources().getDimension(R.dimen.buy_button_right_margin);
        toolbarBottom.addView(buyButton, layoutParams);
        // In-stock products show the buy button and hide the view-page item; out-of-stock products
        // do the reverse, so one of the two is always visible.
        if (product.inStock) {
            buyButton.setVisibility(View.VISIBLE);
            toolbarBottom.getMenu().findItem(R.id.action_view_page).setVisible(false);
        } else {
            buyButton.setVisibility(View.GONE);
            toolbarBottom.getMenu().findItem(R.id.action_view_page).setVisible(true);
        }

        ((TextView)toolbarBottom.findViewById(R.id.price)).setText(Utils.getFormattedPrice(product));

        toolbarBottom.getMenu().findItem(R.id.action_share).setIcon(getMenuIcon(R.string.icon_share));
    }

    private boolean isSupportingCart() {
        // The cart is used only if the product's shopping cart list contains the literal "ub.io"
        // entry and the product's country equals the country selected in preferences. equals is
        // called on product.country, so a null country throws here.
        String[] shoppingCartsArray = product.getShoppingCartsArray();
        return Arrays.asList(shoppingCartsArray).contains("ub.io")
                && product.country.equals(PreferenceManager.getInstance().getSelectedCountry());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home :
                onBackPressed();
                break;
            // Dislike and like are posted as sticky events, so a subscriber that registers after
            // this activity has finished still receives the last one. The screen then closes.
            case R.id.action_dislike :
                AnalyticsTracker.clickActionInDetails(((StylectApplication) getApplication()).getTracker(), "dislike");
                EventBus.getDefault().postSticky(new DislikeEvent(product));
                finish();
                break;
            case R.id.action_like :
                AnalyticsTracker.clickActionInDetails(((StylectApplication) getApplication()).getTracker(), "like");
                EventBus.getDefault().postSticky(new LikeEvent(product));
                finish();
                break;
            // Remove marks the product for deletion as unsynced, saves it, drops it from the
            // in-memory wishlist and closes the screen.
            case R.id.action_remove :
                product.rating = Product.RATING_DELETE;
                product.synced = false;
                product.save();
                WishlistController.getInstance().products.remove(product);
                finish();
                break;
            // This item is visible only in the BUY state, and it delegates to the buy fragment.
            case R.id.action_open_in_browser :
                buyFragment.openInBrowser();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private Drawable getMenuIcon(int icon) {
        // Builds a font-icon drawable whose glyph comes from a string resource, with colour and
        // size from resources, so all action icons match.
        return new PrintDrawable.Builder(this)
                .iconTextRes(icon)
                .iconColorRes(R.color.almost_black)
                .iconSizeRes(R.dimen.actionIconSize)
                .build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so setScreen can reconfigure it after creation.
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.product_details_top, menu);

        configureMenu();

        return super.onCreateOptionsMenu(menu);
    }

    private void configureMenu() {
        // Icons are set only while in DETAIL. Which of like, dislike and remove is visible depends
        // on the main screen's current tab.
        if (screenState == ScreenState.DETAIL) {
            menu.findItem(R.id.action_open_in_browser).setVisible(false);

            menu.findItem(R.id.action_like).setIcon(getMenuIcon(R.string.icon_heart));
            menu.findItem(R.id.action_dislike).setIcon(getMenuIcon(R.string.icon_close));
            menu.findItem(R.id.action_remove).setIcon(getMenuIcon(R.string.icon_remove));

            // The wishlist tab shows only remove, collections like and dislike, and shop or cart hide all
            // three. Any other value keeps the inflated visibility.
            if (MainActivityController.getInstance().pagerPosition == MainActivityController.WISHLIST_POSITION) {
                menu.findItem(R.id.action_like).setVisible(false);
                menu.findItem(R.id.action_dislike).setVisible(false);
                menu.findItem(R.id.action_remove).setVisible(true);
            } else if (MainActivityController.getInstance().pagerPosition == MainActivityController.COLLECTIONS_POSITION) {
                menu.findItem(R.id.action_like).setVisible(true);
                menu.findItem(R.id.action_dislike).setVisible(true);
                menu.findItem(R.id.action_remove).setVisible(false);
            } else if (MainActivityController.getInstance().pagerPosition == MainActivityController.SHOP_POSITION || MainActivityController.getInstance().pagerPosition == MainActivityController.CART_POSITION) {
                menu.findItem(R.id.action_like).setVisible(false);
                menu.findItem(R.id.action_dislike).setVisible(false);
                menu.findItem(R.id.action_remove).setVisible(false);
            }
        } else if (screenState == ScreenState.BUY) {
            // BUY hides like, dislike and remove whatever the tab is, and shows only the
            // open-in-browser action among these.
            menu.findItem(R.id.action_open_in_browser).setVisible(true);

            menu.findItem(R.id.action_like).setVisible(false);
            menu.findItem(R.id.action_dislike).setVisible(false);
            menu.findItem(R.id.action_remove).setVisible(false);
        }
    }

    private void configurePager() {
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        // The adapter reads the image list once, when it is built.
        viewPager.setAdapter(new AdditionalImagesAdapter(this, getSupportFragmentManager(), product));

        CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(viewPager);
        mIndicator.setFillColor(getResources().getColor(R.color.gray_button));
        mIndicator.setStrokeColor(getResources().getColor(R.color.gray_button));
        // Page changes are observed through the indicator, which is attached to the pager just
        // above.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                final Tracker tracker = ((StylectApplication) getApplication()).getTracker();
                // Reports the page number as 1-based text, so position 0 sends "1". The position
                // is also stored so onPostResume can restore it.
                AnalyticsTracker.detailsSwipe(tracker, position + 1 + "");
                ProductController.getInstance().currentPhotoPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each section is hidden first and shown again only when its field is non-empty. A second call
     * with a newer product therefore also clears sections whose data has gone. The product passed
     * in is used only for display; the product field is left as it is.
     */
    void update(Product product) {

        findViewById(R.id.description).setVisibility(View.GONE);
        if (product.description != null && !product.description.isEmpty()) {
            View view;
            view = findViewById(R.id.description);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.about_this_shoe);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(product.description);
            view.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.shipsFrom).setVisibility(View.GONE);
        if (product.source != null && !product.source.isEmpty()) {
            View shipsFromContainer = findViewById(R.id.shipsFrom);

            TextView title = (TextView) shipsFromContainer.findViewById(R.id.title);
            title.setText(getString(R.string.ships_from) + " " + product.source);

            TextView text = (TextView) shipsFromContainer.findViewById(R.id.text);
            text.setText(getString(R.string.free_returns));

            ImageView image = (ImageView) shipsFromContainer.findViewById(R.id.image);

            // The brand icon is looked up by the source name. Without a matching brand or icon
            // URL, the image is hidden.
            Brand brand = SettingsController.getInstance().getBrandByName(product.source);
            if (brand != null && brand.getIconUrl() != null) {
                Picasso.with(this).load(brand.getIconUrl()).into(image);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }

            shipsFromContainer.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.sizeString).setVisibility(View.GONE);
        if (product.sizesString != null && !product.sizesString.isEmpty()) {
            View sizeStringView = findViewById(R.id.sizeString);
            TextView title = (TextView) sizeStringView.findViewById(R.id.title);
            title.setText(R.string.available_sizes);
            TextView text = (TextView) sizeStringView.findViewById(R.id.text);
            // An out-of-stock product still shows this section when sizesString is non-empty, but
            // with the out-of-stock text instead of the sizes.
            if (product.inStock) {
                text.setText(product.sizesString);
            } else {
                text.setText(getText(R.string.out_of_stock));
            }
            sizeStringView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus delivers this only while the activity is registered, between onStart and onStop.
     * Only the entry whose key matches the shown product is used, and the loop stops at the first
     * match. update is posted to the UI thread because it touches views.
     */
    public void onEvent(final FetchProductsAndNotifyJob.FetchedProducts event) {
        for (final Product current : event.products) {
            if (TextUtils.equals(current.key, product.key)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update(current);
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreen("details");

        // Registration here pairs with the unregister in onStop, so refresh events arrive only
        // while the screen is started.
        EventBus.getDefault().register(this);

        startTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public void onStop() {
        // Unregisters before the stop is reported, so no refresh reaches this screen after it has
        // stopped.
        EventBus.getDefault().unregister(this);

        super.onStop();

        stopTime = Calendar.getInstance().getTimeInMillis();

        // Sends one report per start-stop cycle, with the time measured from the most recent
        // onStart.
        Api.openDetails(product, MainActivityController.getInstance().getCurrentScreen(), getSecondsSpent());
    }

    private int getSecondsSpent() {
        // Integer division truncates, so 2999 ms is reported as 2 seconds.
        return (int)((stopTime - startTime) / 1000);
    }

    private enum ScreenState {
        DETAIL, BUY
    }

    /**
     * The only place screenState changes. The toolbar and menu updates here keep the views
     * consistent with the new state.
     */
    private void setScreen(ScreenState state) {
        screenState = state;

        switch (state) {
            case DETAIL:
                toolbarBottom.setVisibility(View.VISIBLE);
                // In DETAIL the buy layout is INVISIBLE rather than GONE, so it keeps its space in
                // the layout while hidden.
                findViewById(R.id.buy_layout).setVisibility(View.INVISIBLE);
                break;
            case BUY :
                toolbarBottom.setVisibility(View.GONE);
                findViewById(R.id.buy_layout).setVisibility(View.VISIBLE);
                break;
        }

        configureMenu();
    }

    @Override
    public void onBackPressed() {
        // Back first returns from BUY to DETAIL. Only from DETAIL does it log the close, reset
        // ProductController and leave the activity.
        if (screenState == ScreenState.BUY) {
            setScreen(ScreenState.DETAIL);
        } else {
            final Tracker tracker = ((StylectApplication) getApplication()).getTracker();
            AnalyticsTracker.detailsClose(tracker, "tap X");
            ProductController.getInstance().reset();
            super.onBackPressed();
        }
    }

    /**
     * Shows one list dialog per variant level, titled with the first option's name, so options
     * must be non-empty. Picking an option records name to value. A leaf option submits all
     * choices, while an option with a child opens the child's options. For example, picking a
     * colour whose child lists sizes, then size 38, sends {colour: red, size: 38} to
     * addProductToBasket.
     */
    private void showVariantDialog(final VariantOption[] options) {
        new MaterialDialog.Builder(this)
                .title(options[0].name + "?")
                .items(getTexts(options))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(final MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (options[which].child == null) {
                            optionsMap.put(options[which].name, options[which].value);
                            addProductToBasket(optionsMap);
                        } else {
                            optionsMap.put(options[which].name, options[which].value);
                            showVariantDialog(options[which].child.options);
                        }
                    }
                })
                .show();
    }

    /**
     * The source is put into the "%@" placeholder of both strings by plain text replacement, not
     * by format. The positive button falls back to openInBrowser.
     */
    private void showCannotConnectDialog(String source) {
        String title = getString(R.string.cannot_connect_to_s);
        String content = getString(R.string.oh_no__we_didnt_hear);
        title = title.replace("%@", source);
        content = content.replace("%@", source);
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .negativeText(getString(R.string.cancel))
                .positiveText(getString(R.string.buy_from_website))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        openInBrowser();
                    }
                })
                .show();
    }

    private void openInBrowser() {
        // Either hands the product to the fragment's intent route, or reloads the fragment's view
        // if it had failed and shows BUY. Both branches then set the current product and send the
        // analytics and API buy reports.
        if (buyFragment.loadsInIntent(product)) {
            buyFragment.loadInIntent(product);
        } else {
            buyFragment.reloadViewIfError();
            setScreen(ScreenState.BUY);
        }

        ProductController.getInstance().currentProduct = product;

        Tracker tracker = ((StylectApplication) getApplication()).getTracker();
        AnalyticsTracker.buyShoeInDetailsView(tracker, product);
        Api.buy(product, MainActivityController.getInstance().getCurrentScreen());

        FacebookLogger.buy(product);
    }

    private void fetchProduct() {
        // The source name fills the "%@" placeholder in the progress text. The progress indicator
        // is hidden on both the success and failure paths below.
        String progressText = getResources().getString(R.string.checking_stock_with_).replace("%@", product.source);
        ProgressGenerator.show(this, progressText);
        String productUrl = product.originalUrl;
        FetchProductInterface request = CheckoutController.getInstance().restAdapter.create(FetchProductInterface.class);
        // The stock check sends originalUrl and the key. A success that carries variants leads to
        // the variant dialogs. A success without variants, or any failure, shows the
        // cannot-connect dialog instead.
        request.request(new FetchProductRequest(productUrl, product.key), new retrofit.Callback<FetchProductResponse>() {
            @Override
            public void success(FetchProductResponse fetchProductResponse, Response response) {
                ProgressGenerator.hide(ProductActivity.this);

                // Stored so addProductToBasket can send this response's id after a variant is
                // picked.
                ProductActivity.this.fetchProductResponse = fetchProductResponse;

                if (fetchProductResponse.variants != null) {
                    showVariantDialog(fetchProductResponse.variants.options);
                } else {
                    showCannotConnectDialog(product.source);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ProgressGenerator.hide(ProductActivity.this);

                showCannotConnectDialog(product.source);
            }
        });
    }

    private CharSequence[] getTexts(VariantOption[] options) {
        // Maps options to their display text in the same order, so the index the dialog callback
        // receives points to the same option in the array.
        List<String> list = new ArrayList<>();

        for (VariantOption o : options) {
            list.add(o.text);
        }

        return list.toArray(new CharSequence[list.size()]);
    }

    private void addProductToBasket(Map<String, String> options) {
        ProgressGenerator.show(this, getResources().getString(R.string.adding_to_basket));

        // The basket request sends desktopUrl, not the originalUrl used for the stock check, with
        // the key and the chosen options. It is addressed by the id of the last fetch response.
        AddProductToBasketRequest body = new AddProductToBasketRequest(product.desktopUrl, product.key, options);
        Logger.log(String.format("id = %s, send attributes = %s",
                fetchProductResponse.id, new Gson().toJson(body)));
        AddProductToBasketInterface request = CheckoutController.getInstance().restAdapter.create(AddProductToBasketInterface.class);
        request.request(fetchProductResponse.id, body, new retrofit.Callback<Basket>() {
            @Override
            public void success(Basket basket, Response response) {
                // On success the basket is stored on CheckoutController for the cart, the choices
                // are cleared, GoToCartEvent is posted and this screen closes.
                CheckoutController.getInstance().basket = basket;
                ProgressGenerator.hide(ProductActivity.this);
                optionsMap.clear();
                EventBus.getDefault().post(new GoToCartEvent());
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the error is shown and the screen stays open; optionsMap keeps the
                // choices made so far.
                ProgressGenerator.hide(ProductActivity.this);
                CheckoutController.getInstance().showError(error);
                Logger.log("failure, error = " + error);
            }
        });
    }

    /**
     * Pages one ProductFragment per normal-size additional image URL. The list is read once in the
     * constructor, so a later product refresh does not change the pages.
     */
    private static class AdditionalImagesAdapter extends FragmentPagerAdapter {
        private List<String> additionalImages;

        public AdditionalImagesAdapter(Context context, FragmentManager fm, Product product) {
            super(fm);

            additionalImages = product.getAdditionalImages(Product.IMAGE_NORMAL, context);
        }

        @Override
        public Fragment getItem(int pos) {
            // pos ranges from 0 to getCount() - 1, so it always indexes within the image list.
            return ProductFragment.newInstance(additionalImages.get(pos));
        }

        @Override
        public int getCount() {
            return additionalImages.size();
        }
    }
}
