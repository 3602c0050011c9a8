/*
 * A single lazily created instance reads and writes the private SharedPreferences file "stylect",
 * opened from the application object. Each getter reads one key with a default of 0, false, "" or
 * null, which applies on a fresh install. Each setter writes with apply(), so the new value can be
 * read at once while the disk write finishes in the background. Counters are updated by reading
 * the stored value and writing it back plus one.
 */
package com.solmedor.stylect.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmedor.stylect.StylectApplication;

/**
 * App state kept in SharedPreferences: selected country, campaign, rating counters, hint flags
 * and one-time flags. Every value survives restarts.
 */
public class PreferenceManager {

    private static PreferenceManager instance;

    private final SharedPreferences preferences;

    /**
     * Creates the instance on the first call and returns that same object afterwards. The
     * application object must already exist, because the constructor reads it.
     */
    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    private PreferenceManager() {
        // MODE_PRIVATE makes the file readable only by this app.
        preferences = StylectApplication.getApp().getSharedPreferences("stylect", Context.MODE_PRIVATE);
    }

    /**
     * Never null: "" until a country is chosen or set from the settings.
     */
    public String getSelectedCountry() {
        return preferences.getString("selected_country", "");
    }

    public void setSelectedCountry(String code) {
        preferences.edit().putString("selected_country", code).apply();
    }

    /**
     * Null until a link brings a campaign.
     */
    public String getCampaign() {
        return preferences.getString("campaign", null);
    }

    public void setCampaign(String campaign) {
        preferences.edit().putString("campaign", campaign).apply();
    }

    public int getLikesCounter() {
        // 0 before the first like is counted.
        return preferences.getInt("likes_counter", 0);
    }

    public void incrementLikesCounter() {
        // A read followed by a write: a stored 4 becomes 5, and the next getter sees 5 at once
        // because apply() updates memory first.
        preferences.edit().putInt("likes_counter", getLikesCounter() + 1).apply();
    }

    public void incrementDislikesCounter() {
        // A missing key counts as 0, so the first call stores 1.
        preferences.edit().putInt("dislikes_counter", preferences.getInt("dislikes_counter", 0) + 1).apply();
    }

    /**
     * Cards swiped off the stack, in either direction.
     */
    public int getSwipesCounter() {
        return preferences.getInt("swipes_counter", 0);
    }

    public void incrementSwipesCounter() {
        preferences.edit().putInt("swipes_counter", getSwipesCounter() + 1).apply();
    }

    public int getSwipesCounterWhenRateViewShown() {
        // Holds whatever swipe count the caller last passed in, or 0 if none has been stored.
        return preferences.getInt("swipes_counter_when_rate_view_shown", 0);
    }

    public void setSwipesCounterWhenRateViewShown(int swipes) {
        preferences.edit().putInt("swipes_counter_when_rate_view_shown", swipes).apply();
    }

    /**
     * A RateView.State code, or null before the view has saved one.
     */
    public String getRateViewState() {
        return preferences.getString("rate_view_state", null);
    }

    public void setRateViewState(String code) {
        preferences.edit().putString("rate_view_state", code).apply();
    }

    public boolean isHintClickShown() {
        // Each hint flag defaults to false, so on a fresh install every hint counts as not yet
        // shown.
        return preferences.getBoolean("hint_click_shown", false);
    }

    public void setHintClickShown(boolean shown) {
        preferences.edit().putBoolean("hint_click_shown", shown).apply();
    }

    public boolean isHintSwipeLeftShown() {
        return preferences.getBoolean("hint_swipe_left_shown", false);
    }

    public void setHintSwipeLeftShown(boolean shown) {
        preferences.edit().putBoolean("hint_swipe_left_shown", shown).apply();
    }

    public boolean isHintSwipeRightShown() {
        return preferences.getBoolean("hint_swipe_right_shown", false);
    }

    public void setHintSwipeRightShown(boolean shown) {
        preferences.edit().putBoolean("hint_swipe_right_shown", shown).apply();
    }

    public boolean isHintShownForFilters() {
        return preferences.getBoolean("hint_filters_shown", false);
    }

    public void setHintShownForFilters(boolean shown) {
        preferences.edit().putBoolean("hint_filters_shown", shown).apply();
    }

    public boolean isHintShownForViewSwitcher() {
        return preferences.getBoolean("hint_view_switcher_shown", false);
    }

    public void setHintShownForViewSwitcher(boolean shown) {
        preferences.edit().putBoolean("hint_view_switcher_shown", shown).apply();
    }

    public boolean isHintShownForWishlist() {
        return preferences.getBoolean("hint_wishlist_shown", false);
    }

    public void setHintShownForWishlist(boolean shown) {
        preferences.edit().putBoolean("hint_wishlist_shown", shown).apply();
    }

    public void setAllCategoryClicked(boolean clicked) {
        preferences.edit().putBoolean("all_category_clicked", clicked).apply();
    }

    public void setShopCategoriesShown(boolean shown) {
        preferences.edit().putBoolean("shop_categories_shown", shown).apply();
    }

    public boolean isLikesFetched() {
        // False until setLikesFetched(true) is called, and false again after the app's data is
        // cleared.
        return preferences.getBoolean("likes_fetched", false);
    }

    public void setLikesFetched(boolean fetched) {
        preferences.edit().putBoolean("likes_fetched", fetched).apply();
    }

    public boolean isWishlistRefreshed() {
        return preferences.getBoolean("wishlist_refreshed", false);
    }

    public void setWishlistRefreshed(boolean refreshed) {
        preferences.edit().putBoolean("wishlist_refreshed", refreshed).apply();
    }

    public void setCartToken(String token) {
        preferences.edit().putString("cart_token", token).apply();
    }

    public void setFirstLaunchTimestampIfNotSet(long timestamp) {
        // contains checks whether the key exists, not its value, so the first timestamp stays. If
        // the first launch stores T1, a later call with T2 leaves T1 in place.
        if (!preferences.contains("first_launch_timestamp")) {
            preferences.edit().putLong("first_launch_timestamp", timestamp).apply();
        }
    }
}
