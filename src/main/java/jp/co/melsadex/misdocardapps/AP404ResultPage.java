/*
 * Shows the shops returned by a search taken from this screen's intent extras, either "zip" or
 * "keyword", and opens AP406ShopPage for a tapped shop. onResume clears the list and count, then
 * starts the search. onShopListLoaded fills both only from the final callback, so the screen stays
 * empty until then.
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

public class AP404ResultPage extends BaseActivity implements ShopApi.ListListener
{
	public ShopListAdapter shopAdapter;

	@Override
	public CharSequence getPageTitle()
	{
		return getResources().getString(R.string.titleAP404);
	}

	/**
	 * Formats the count through R.string.formatCountLabel; it is called with 0 on each resume and
	 * with the list size once results arrive.
	 */
	public final void setCountLabel(int count)
	{
		TextView countLabel = findViewById(R.id.countLabel);
		countLabel.setText(getString(R.string.formatCountLabel, count));
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.ap404_result_page);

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
		// The footer is added as not selectable and there is no header, so a tapped position is
		// used directly as the adapter index.
		shopTable.addFooterView(getLayoutInflater().inflate(R.layout.listview_footer, null), null, false);
		shopAdapter = new ShopListAdapter(this);
		shopTable.setAdapter(shopAdapter);
		shopTable.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// get shop id
				ShopData shop = shopAdapter.getItem(position);

				// execute next dialog
				Intent intent = new Intent(AP404ResultPage.this, AP406ShopPage.class);
				intent.putExtra("shop_id", shop.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// clear shop list
		setCountLabel(0);
		shopAdapter.clear();

		// get parameter
		Intent intent = getIntent();
		// A "zip" extra wins over "keyword"; with neither, no search runs and the list stays
		// empty.
		if(intent.getStringExtra("zip") != null) {
			ShopApi.searchByZip(intent.getStringExtra("zip"), this);
		} else if(intent.getStringExtra("keyword") != null) {
			ShopApi.searchByKeyword(intent.getStringExtra("keyword"), this);
		}
	}

	// ShopApi.ListListener
	@Override
	public void onShopListLoaded(List<ShopData> shops, boolean isLast)
	{
		// Calls with isLast false are ignored, so only the final list reaches the adapter and the
		// label.
		if(isLast) {
			setCountLabel(shops.size());
			shopAdapter.setItems(shops);
		}
	}
}
