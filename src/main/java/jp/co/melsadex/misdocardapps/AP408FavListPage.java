/*
 * Shows the card's favorite shops in a list and reloads them from the server each time the page
 * resumes. onResume resets the count label, empties the adapter and disables the edit button, then
 * asks WebApi for the favorites with this page as the listener. onFavoritesLoaded fills the count
 * and the adapter only when the load reports done. Tapping a row opens the shop page for that
 * row's shop id, and the edit button replaces this page with the edit page without a transition.
 */
package jp.co.melsadex.misdocardapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.card.core.common.model.FavoriteAdapter;
import app.card.core.common.model.FavoriteItem;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.WebApi;

import java.util.List;

public class AP408FavListPage extends BaseActivity implements WebApi.FavoriteListener {

    @Override
    public CharSequence getPageTitle() {
        return getResources().getString(R.string.titleAP408);
    }

    /**
     * Created once in onCreate and refilled on every onResume; onItemClick reads rows from it by
     * list position.
     */
    public FavoriteAdapter adapter;
    public Button editButton;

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
        // This only ever enables the button. Disabling happens in onResume before the fetch, so a
        // list that loads with zero favorites leaves editing disabled.
        if (count > 0) {
            editButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap408_fav_list_page);

        ActivityUtil.setupSection(this, ActivityUtil.Section.NEWS_AND_COUPON);
        editButton = findViewById(R.id.editButton);

        ActivityUtil.setupButton(this, ActivityUtil.ButtonKind.BACK, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        final ListView favTable = findViewById(R.id.favTable);

        // The footer is added before setAdapter, which older Android versions require. It is
        // marked not selectable, so taps on it never reach onItemClick.
        favTable.addFooterView(getLayoutInflater().inflate(R.layout.listview_footer, null), null, false);

        adapter = new FavoriteAdapter(this) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                // A recycled row is reused as is. Otherwise the item layout is inflated against
                // the parent without attaching it, and the base adapter fills the row.
                return super.getView(position, convertView != null ? convertView
                        : inflater.inflate(R.layout.ap408_fav_list_item, parent, false), parent);
            }
        };
        favTable.setAdapter(adapter);
        favTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list has no header views, so the clicked position indexes the adapter
                // directly.
                final FavoriteItem item = adapter.getItem(position);
                final Intent intent = new Intent(AP408FavListPage.this, AP406ShopPage.class);
                intent.putExtra("shop_id", item.getShopId());
                startActivity(intent);
            }
        });
    }

    public void onEditButton(final View v) {
        startActivity(new Intent(this, AP409FavEditPage.class));
        finish();
        // Passing 0, 0 right after finish suppresses the activity animation, so the switch to the
        // edit page looks like an in-place mode change.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is reset to 0 and the adapter cleared before the fetch, so stale rows never
        // show while the request is pending.
        updateCount(0);
        adapter.clear();
        editButton.setEnabled(false);
        final CardStore store = CardStore.getInstance(this);
        WebApi.fetchFavorites(store.getCardId(), this);
    }
}
