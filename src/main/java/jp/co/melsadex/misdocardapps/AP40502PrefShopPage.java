/*
 * Shows the shops of one prefecture, given by the "pref_id" extra, and opens AP406ShopPage for a
 * tapped shop. onCreate sets the heading from the PREFECTURES table in AP40501PrefListPage.
 * onResume clears the list and runs the prefecture search each time the screen returns, and only
 * the final result list is shown.
 */
package jp.co.melsadex.misdocardapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.card.core.common.model.ShopData;
import app.card.core.common.model.ShopListAdapter;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.ShopApi;

import java.util.List;

public class AP40502PrefShopPage extends BaseActivity implements ShopApi.ListListener
{
	public ShopListAdapter shopAdapter;

	@Override
	public CharSequence getPageTitle()
	{
		return getResources().getString(R.string.titleAP405);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.ap40502_pref_shop_page);

		// initialize ui
		ActivityUtil.setMenu(this, ActivityUtil.MenuType.NEWS_AND_COUPON);
		ActivityUtil.setNavButton(this, ActivityUtil.NavButton.BACK, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ListView shopTable = findViewById(R.id.shopTable);
		shopTable.addFooterView(getLayoutInflater().inflate(R.layout.listview_footer, null), null, false);
		shopAdapter = new ShopListAdapter(this);
		shopTable.setAdapter(shopAdapter);
		shopTable.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// get shop info
				ShopData shop = shopAdapter.getItem(position);

				// if not a separator then execute next dialog
				if(!shop.isSeparator) {
					Intent intent = new Intent(AP40502PrefShopPage.this, AP406ShopPage.class);
					intent.putExtra("shop_id", shop.getId());
					startActivity(intent);
				}
			}
		});

		// show prefecture name
		String prefId = getIntent().getStringExtra("pref_id");
		if(prefId != null) {
			TextView prefLabel = findViewById(R.id.prefLabel);
			// Falls back to the raw id when no table entry matches, so an unknown id still shows
			// something. The loop stops at the first match, which for an empty id would be the
			// first region heading.
			String prefName = prefId;
			for(ShopData pref : AP40501PrefListPage.PREFECTURES) {
				if(pref.getId().equals(prefId)) {
					prefName = pref.getName();
					break;
				}
			}
			prefLabel.setText(prefName);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// clear shop list
		shopAdapter.clear();

		// call web service
		String prefId = getIntent().getStringExtra("pref_id");
		// Without a "pref_id" extra the list is left empty and no request is made.
		if(prefId != null) {
			ShopApi.searchByPrefecture(prefId, this);
		}
	}

	// ShopApi.ListListener
	@Override
	public void onShopListLoaded(List<ShopData> shops, boolean isLast)
	{
		// Intermediate callbacks are skipped; unlike AP404ResultPage there is no count label to
		// update.
		if(isLast) {
			shopAdapter.setItems(shops);
		}
	}
}
