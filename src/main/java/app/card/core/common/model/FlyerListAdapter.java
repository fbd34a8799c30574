/*
 * Adapts a shop's FlyerData list to rows: getView reuses the recycled row or inflates
 * shop_list_item, whose root view must be a TextView for the cast, and shows the flyer's "title".
 */
package app.card.core.common.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.co.melsadex.misdocardapps.R;

/** The flyers of a shop, one row per flyer with its title. */
public class FlyerListAdapter extends ArrayAdapter<FlyerData> {

    public FlyerListAdapter(Context context) {
        super(context, R.layout.shop_list_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.shop_list_item, parent, false));
        // A flyer Bundle without "title" yields null, which leaves the row's text empty.
        row.setText(getItem(position).data.getString("title"));
        return row;
    }
}
