package com.solmedor.stylect.model;

import com.google.gson.annotations.SerializedName;

/**
 * A curated brand from the settings (stored in Settings as JSON).
 */
public class Brand {
    @SerializedName("name")
    private String name;
    @SerializedName("icon_url")
    private String iconUrl;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
