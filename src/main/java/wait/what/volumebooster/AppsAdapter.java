/*
 * Lists promo apps, one row per PromoAd. The constructor adds each title to the ArrayAdapter so
 * the row count equals apps.length. getView then reads icon, title and category straight from the
 * array at the same position. Row clicks and impressions are forwarded to the PromoAd itself.
 */
package wait.what.volumebooster;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.volumm.boost.R;

import promo.ads.PromoAd;

public class AppsAdapter extends ArrayAdapter<String>{

	private Activity 	activity;
	private PromoAd[] apps;
	
	public AppsAdapter(Activity activity, PromoAd[] apps){
		super(activity, R.layout.apps_item);
		this.activity = activity;
		this.apps = apps;
		
		for(int i = 0; i < apps.length; i++){
			add(apps[i].getTitle());
		}
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        // A new row is inflated on every call and the passed-in view is never reused, so each bind
        // builds fresh views.
        View rowView = inflater.inflate(R.layout.apps_item, parent, false);

        ImageView appLogo = (ImageView) rowView.findViewById(R.id.appLogo);
        appLogo.setImageBitmap(apps[position].getIcon());

        TextView appTitle = (TextView) rowView.findViewById(R.id.appTitle);
        appTitle.setText(apps[position].getTitle());

        TextView appCategory = (TextView) rowView.findViewById(R.id.appCategory);
        appCategory.setText(apps[position].getCategory());

        RelativeLayout appsLayout = (RelativeLayout) rowView.findViewById(R.id.appsLayout);
        // The position is stored as the layout's tag and read back in onClick to pick the ad. For
        // example, row 2 carries tag 2 and calls apps[2].onClicked().
        appsLayout.setTag(Integer.valueOf(position));
        appsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = (Integer) view.getTag();
				apps[index].onClicked();
			}
        });

        // onShown runs on every getView call, so a row scrolled away and back reports again.
        apps[position].onShown();
        return rowView;
    }
}
