/*
 * Stand-in for one ad of the house-ad service (see AdManager): it counts its shows and clicks in
 * public fields.
 */
package promo.ads;

import android.graphics.Bitmap;

public class PromoAd {

    public int shown = 0;
    public int clicked = 0;

    private final String title;
    private final String category;
    private final Bitmap icon;

    public PromoAd(String title, String category, Bitmap icon) {
        this.title = title;
        this.category = category;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void onShown() {
        shown++;
    }

    public void onClicked() {
        clicked++;
    }
}
