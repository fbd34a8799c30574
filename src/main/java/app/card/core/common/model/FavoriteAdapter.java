package app.card.core.common.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.melsadex.misdocardapps.R;

/**
 * The favourite shops of a list. A page gives the row (inflated from its own row layout with
 * inflater) to getView, which shows the shop's name in the row's favNameLabel.
 */
public class FavoriteAdapter extends ArrayAdapter<FavoriteItem> {

    /**
     * Public so a page can inflate, from its own row layout, the rows it passes to getView.
     */
    public final LayoutInflater inflater;

    public FavoriteAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    /** Shows a copy of these items in place of the current ones. */
    public void setItems(List<FavoriteItem> items) {
        // Held off so clear and addAll do not each refresh the list. The single notify that
        // follows turns automatic notification back on.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    /**
     * convertView must be a row the caller inflated. No row is ever created here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ((TextView) convertView.findViewById(R.id.favNameLabel)).setText(getItem(position).getName());
        return convertView;
    }
}
