/*
 * Lists every promo app from MainActivity's AdManager with repeats removed, and sets the toolbar
 * title through its host. onAttach stores the host as a TitleListener, which onCreateView uses
 * once the list is built. The host must also be a MainActivity, because getMainActivity casts to
 * it.
 */
package wait.what.volumebooster;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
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

public class MoreAppsFragment extends Fragment {

	private TitleListener listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ads, container, false);
        
        ArrayList<PromoAd> adsList = getMainActivity().getAdManager().collectAds();
        
        // Keeps the first occurrence of each ad by equals and hashCode. After a removal, i-- makes
        // the loop check the element that shifted into that slot. Example: [A, B, A, C] removes
        // index 2, and the next pass reads C at index 2, leaving [A, B, C].
        Set<PromoAd> adsSet = new HashSet<PromoAd>();
		for (int i = 0; i < adsList.size(); i++) {
			PromoAd ad = adsList.get(i);
			if (adsSet.contains(ad)) {
				adsList.remove(i--);
			}
			
			adsSet.add(ad);
		}
        
        // Copied into an array because AppsAdapter takes PromoAd[].
        PromoAd[] ads = new PromoAd[adsList.size()];
        for (int i = 0; i < ads.length; i++) {
        	ads[i] = adsList.get(i);
        }
        
        AppsAdapter adapter = new AppsAdapter(getActivity(), ads);
        
        ListView appsList = (ListView) rootView.findViewById(R.id.appsListView);
        appsList.setAdapter(adapter);

        // Sets the activity's shared toolbar as the action bar again and shows the up arrow.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (null != listener) {
            // listener is set in onAttach(Activity). MainActivity.onTitleChanged ignores the subtitle
            // argument.
            listener.onTitleChanged(getResources().getString(R.string.moreApp),getResources().getString(R.string.custFont1));
        }

        return rootView;
	}

    /**
     * A host that does not implement TitleListener fails here with a ClassCastException at attach
     * time.
     */
    @Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (TitleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Any exception here, for example a null action bar, is swallowed so that creation goes on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }
    
    public interface TitleListener {
        public void onTitleChanged(String title,String subTitle);
    }
    
}
