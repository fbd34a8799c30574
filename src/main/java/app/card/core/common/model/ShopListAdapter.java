package app.card.core.common.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.melsadex.misdocardapps.R;

/** A list of shops or of prefectures by name, whose separators are shown as headings. */
public class ShopListAdapter extends ArrayAdapter<ShopData> {

    public ShopListAdapter(Context context) {
        super(context, R.layout.shop_list_item);
    }

    /** Shows a copy of these items in place of the current ones. */
    public void setItems(List<ShopData> items) {
        // Held off so clear and addAll do not each refresh the list. The single notify that
        // follows turns automatic notification back on.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, or this cast fails.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.shop_list_item, parent, false));
        ShopData shop = getItem(position);
        row.setText(shop.getName());
        // Both typeface and background are set on every row, because a recycled row may have been
        // a separator or a shop before.
        row.setTypeface(null, shop.isSeparator ? Typeface.BOLD : Typeface.NORMAL);
        row.setBackgroundResource(shop.isSeparator ? R.color.shopHeading : android.R.color.transparent);
        return row;
    }
}
