/*
 * Adapts RemainingItem rows to remainings_row views, reusing the row the list hands back or
 * inflating a new one, then filling its label and value text views.
 */
package app.card.core.common.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.co.melsadex.misdocardapps.R;

/** The remainings list: one row per item, its label and its value. */
public class RemainingsAdapter extends ArrayAdapter<RemainingItem> {

    public RemainingsAdapter(Context context) {
        super(context, R.layout.remainings_row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.remainings_row, parent, false);
        // label is a string resource id, so setText(int) looks the text up; value is set as plain
        // text, and the special flag is not read here.
        RemainingItem item = getItem(position);
        ((TextView) row.findViewById(R.id.remainingLabel)).setText(item.label);
        ((TextView) row.findViewById(R.id.remainingValue)).setText(item.value);
        return row;
    }
}
