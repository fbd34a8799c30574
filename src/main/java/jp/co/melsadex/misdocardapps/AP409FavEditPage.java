/*
 * Lets the user remove favorite shops from the same server list that the list page shows. On each
 * resume the list is emptied and fetched again. A row's remove button stores that row's item in
 * selectedItem and hands a confirm tag and message to o.a. onDialogClosed, seeing that tag with an
 * item selected, asks WebApi to delete the shop on the server. onDeleted then takes the row out of
 * the drag list and always clears selectedItem, so only one deletion is pending at a time.
 * Drag-to-remove gestures drop rows from the adapter and update the count locally.
 */
package jp.co.melsadex.misdocardapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import e.b.a.a.c.o.o;

import app.card.core.common.model.FavoriteAdapter;
import app.card.core.common.model.FavoriteItem;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.AppDialog;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.WebApi;

import java.util.List;

public class AP409FavEditPage extends BaseActivity implements WebApi.FavoriteListener, WebApi.DeleteListener, AppDialog.DialogListener {

    @Override
    public CharSequence getPageTitle() {
        return getResources().getString(R.string.titleAP409);
    }

    public FavoriteAdapter adapter;
    public DragSortListView dragList;
    /**
     * The item awaiting server deletion. It is set by onRemoveButton, read by onDialogClosed and
     * onDeleted, and reset to null by onDeleted.
     */
    public FavoriteItem selectedItem;

    @Override
    public void onFavoritesLoaded(final List<FavoriteItem> favorites, final boolean done) {
        if (done) {
            updateCount(favorites.size());
            adapter.setItems(favorites);
        }
    }

    public final void updateCount(int count) {
        final TextView countLabel = findViewById(R.id.countLabel);
        countLabel.setText(getString(R.string.formatFavCaptionLabel, count));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap409_fav_edit_page);

        ActivityUtil.setupSection(this, ActivityUtil.Section.NEWS_AND_COUPON);

        ActivityUtil.setupButton(this, ActivityUtil.ButtonKind.BACK, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        dragList = findViewById(R.id.favTable);

        dragList.addFooterView(getLayoutInflater().inflate(R.layout.listview_footer, null), null, false);

        adapter = new FavoriteAdapter(this) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                return super.getView(position, convertView != null ? convertView
                        : inflater.inflate(R.layout.ap409_fav_edit_item, parent, false), parent);
            }
        };
        dragList.setAdapter(adapter);
        dragList.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
                // which is the adapter position that DragSortListView reports. The count is read
                // back from the adapter after removal, so 5 rows become a label of 4.
                adapter.remove(adapter.getItem(which));
                updateCount(adapter.getCount());
            }
        });
    }

    public void onDoneButton(final View v) {
        // Done opens a fresh list page instead of returning to one, because the list page finished
        // itself when it opened this page; the new page refetches in its onResume.
        startActivity(new Intent(this, AP408FavListPage.class));
        finish();
        overridePendingTransition(0, 0);
    }

    public void onRemoveButton(final View v) {
        // The clicked button sits inside a row, and this maps it to that row's list position. A
        // view outside the list gives a negative position, and the footer's position equals
        // getCount, so the range check excludes both.
        final int pos = dragList.getPositionForView(v);
        if (pos >= 0 && pos < adapter.getCount()) {
            selectedItem = adapter.getItem(pos);
            // This tag string is the one onDialogClosed matches before it sends the delete
            // request.
            o.a(this, "delete_confirm_dialog", getString(R.string.dialogDeleteFav, selectedItem.getName()), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCount(0);
        adapter.clear();
        final CardStore store = CardStore.getInstance(this);
        WebApi.fetchFavorites(store.getCardId(), this);
    }

    @Override
    public void onDialogClosed(final AppDialog dialog, final DialogInterface dlg) {
        final String tag = dialog.tag;
        // Both conditions are needed: the tag picks the delete confirmation, and selectedItem must
        // still be pending so a second close cannot repeat a finished deletion.
        if (selectedItem != null && tag.equals("delete_confirm_dialog")) {
            final CardStore store = CardStore.getInstance(this);
            WebApi.deleteFavorite(selectedItem.getShopId(), store.getCardId(), this);
        }
    }

    @Override
    public void onDeleted(final boolean done) {
        // take the deleted row out of the list without a remove animation velocity
        if (done && selectedItem != null) {
            // adapter.getPosition finds the item by equality. DragSortListView.removeItem passes
            // that position back through the remove listener set in onCreate, which drops the row
            // from the adapter and updates the count.
            dragList.removeItem(adapter.getPosition(selectedItem));
        }
        // Cleared on failure as well, so a later dialog close cannot resend an old deletion.
        selectedItem = null;
    }
}
