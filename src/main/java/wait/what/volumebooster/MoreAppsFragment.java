package wait.what.volumebooster;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.j;
import android.support.v7.a.b;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.volumm.boost.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import promo.ads.PromoAd;

public class MoreAppsFragment extends j {

	private TitleListener listener;
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ads, container, false);
        
        ArrayList<PromoAd> nonDupAdsList = new ArrayList<PromoAd>();
        ArrayList<PromoAd> adsList = getMainActivity().getAdManager().collectAds();
        
        Set<PromoAd> adsSet = new HashSet<PromoAd>();
		for (int i = 0; i < adsList.size(); i++) {
			PromoAd ad = adsList.get(i);
			if (adsSet.contains(ad)) {
				adsList.remove(ad);
			}
			
			adsSet.add(ad);
		}
        
        PromoAd[] ads = new PromoAd[adsList.size()];
        for (int i = 0; i < ads.length; i++) {
        	ads[i] = adsList.get(i);
        }
        
        AppsAdapter adapter = new AppsAdapter(g(), ads);
        
        ListView appsList = (ListView) rootView.findViewById(R.id.appsListView);
        appsList.setAdapter(adapter);

        // Reinstalls the toolbar and shows the up arrow. Pressing it reaches
        // MainActivity.onOptionsItemSelected, which returns to the home screen.
        Toolbar toolbar = (Toolbar) ((b) g()).findViewById(R.id.toolbar);
        ((b) g()).a(toolbar);

        (((b) g())).g().b(true);

        if (null != listener) {
            // listener is set in a(Activity). MainActivity.onTitleChanged ignores the subtitle
            // argument.
            listener.onTitleChanged(h().getString(R.string.moreApp),h().getString(R.string.custFont1));
        }

        return rootView;
	}

    /**
     * The host activity must implement TitleListener. Otherwise attaching fails with a
     * ClassCastException naming the activity.
     */
    @Override
	public void a(Activity activity) {
        super.a(activity);

        try {
            listener = (TitleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Any exception from the action bar calls is ignored.
        try{
            ((b) g()).g().b(true);
            ((b) g()).g().a(true);
        } catch (Exception e) {
        }
    }

    public MainActivity getMainActivity() {
        // Assumes this fragment is hosted only by MainActivity.
        return (MainActivity) g();
    }
    
    public interface TitleListener {
        public void onTitleChanged(String title,String subTitle);
    }
    
}
