/*
 * Feeds the navigation drawer. Rows 0–3 show the LabeledValue items given at construction, and
 * rows from 4 on show promo ads passed later to setAds. The adapter's own item list only sets the
 * row count. setAds appends one blank LabeledValue per ad so the count covers the ads, and getView
 * maps row n ≥ 4 to adItems[n - 4].
 */
package wait.what.volumebooster;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.volumm.boost.R;

import promo.ads.PromoAd;

public class DrawerAdapter extends ArrayAdapter<LabeledValue> {

	private Context context;
	private LabeledValue[] drawerItems = null;
	private PromoAd[] adItems;
	
	public DrawerAdapter(Context context, LabeledValue[] items) {
		super(context, R.layout.drawer_item);
		
		this.context = context;
		this.drawerItems = items;
		
		for (int i = 0; i < items.length; i++) {
			add(items[i]);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View rowView = convertView;
		
		// The four fixed rows match the four items MainActivity passes in. For example, position 5
		// becomes adPosition 1.
		if (4 > position) {
			LabeledValue labeledIcon = drawerItems[position];
			rowView = inflater.inflate(R.layout.drawer_item, parent, false);
			TextView icon = ((TextView) rowView.findViewById(R.id.drwIcon));
			TextView title = ((TextView) rowView.findViewById(R.id.drwLabel));
			
			icon.setText(labeledIcon.value);
			title.setText(labeledIcon.label);
		} else {
			int adPosition = position - 4;
			
			// When no ads are set, or that slot is null, convertView is returned as given.
			if (null != adItems && null != adItems[adPosition]) {
				rowView = inflater.inflate(R.layout.drawer_ad_item, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView icon = ((ImageView) rowView.findViewById(R.id.drwIcon));
				TextView title = ((TextView) rowView.findViewById(R.id.drwLabel));

				icon.setImageBitmap(adItems[adPosition].getIcon());
				title.setText(adItems[adPosition].getTitle());
			}
		}

		return rowView;
	}
	
	/**
	 * Called once the ads arrive. With three ads the row count goes from 4 to 7.
	 */
	public void setAds(PromoAd[] ads) {
		adItems = ads;
		
		for (int i = 0; i < ads.length; i++) {
			add(new LabeledValue(0, ""));
		}	
	}
}
