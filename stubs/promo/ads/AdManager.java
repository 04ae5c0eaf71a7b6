/*
 * Stand-in for the house-ad service that the app links against; the service itself is not part of
 * this project. It serves the ads that a caller puts into AdManager.ads and does nothing on the
 * activity's lifecycle calls.
 */
package promo.ads;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    /** The house ads on offer; the manager is ready once this holds one. */
    public static final List<PromoAd> ads = new ArrayList<PromoAd>();

    private int next = 0;

    public AdManager(Activity activity, ViewGroup root, boolean houseAds) {
    }

    public void onCreate() {
    }

    public void onPostCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public boolean isReady() {
        return !ads.isEmpty();
    }

    /** Goes round the list, one ad a call. */
    public PromoAd nextAd() {
        return ads.get(next++ % ads.size());
    }

    public void onAdsTaken() {
    }

    public ArrayList<PromoAd> collectAds() {
        return new ArrayList<PromoAd>(ads);
    }

    /** Shows the next ad when one is on offer. */
    public boolean tryShowAd(boolean interstitial) {
        if (!isReady()) {
            return false;
        }
        nextAd().onShown();
        return true;
    }
}
