/*
 * Shows one shop's details and its flyers, loaded by the "shop_id" extra. From here the user can
 * add the shop as a favorite, open a map URL for its location, open its web page, or open a flyer
 * in AP407FlyerPage. onResume blanks the detail views, hides the header and starts the load.
 * onShopLoaded stores the result in the shop field and fills the header and flyer list. The button
 * handlers and onDialogClick act only once shop is set, so taps before a successful load do
 * nothing.
 */
package jp.co.melsadex.misdocardapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import e.b.a.a.c.o.o;

import app.card.core.common.model.FlyerData;
import app.card.core.common.model.FlyerListAdapter;
import app.card.core.common.model.ShopData;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.AppDialog;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.ShopApi;

public class AP406ShopPage extends BaseActivity implements AppDialog.Listener, ShopApi.ShopListener, ShopApi.LoadingListener
{
	/**
	 * Null until the first successful onShopLoaded. A later failed load leaves the previous value
	 * in place even though onResume has blanked the views.
	 */
	public ShopData shop;
	public View header;
	public FlyerListAdapter flyerAdapter;

	@Override
	public CharSequence getPageTitle()
	{
		return getResources().getString(R.string.titleAP406);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.ap406_shop_page);

		// initialize ui
		ActivityUtil.setMenu(this, ActivityUtil.MenuType.NEWS_AND_COUPON);
		ActivityUtil.setNavButton(this, ActivityUtil.NavButton.BACK, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// make list view header
		header = findViewById(R.id.header);
		// The header view is taken out of its layout parent and wrapped in a new LinearLayout so
		// it becomes the list's header row and scrolls with the flyers. It stays hidden until a
		// shop loads.
		header.setVisibility(View.GONE);
		((ViewGroup)header.getParent()).removeView(header);
		LinearLayout headerLayout = new LinearLayout(this);
		headerLayout.addView(header);
		ListView flyerTable = findViewById(R.id.flyerTable);
		// Added as not selectable, which shifts every flyer row down by one position.
		flyerTable.addHeaderView(headerLayout, null, false);
		flyerAdapter = new FlyerListAdapter(this);
		flyerTable.setAdapter(flyerAdapter);
		// Because of the header row, a tapped position is one past the adapter index: the first
		// flyer sits at position 1 and reads item 0.
		flyerTable.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// get flyer data
				FlyerData flyer = flyerAdapter.getItem(position-1);

				// start flyer activity
				Intent intent = new Intent(AP406ShopPage.this, AP407FlyerPage.class);
				// Both bundles are read back in AP407FlyerPage.onCreate with getBundleExtra.
				intent.putExtra("shop", shop.data);
				intent.putExtra("flyer", flyer.data);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// initialize views
		TextView shopCaptionLabel = findViewById(R.id.shopCaptionLabel);
		shopCaptionLabel.setText("");
		View favButton = findViewById(R.id.favButton);
		// Kept disabled until onShopLoaded knows whether a card exists.
		favButton.setEnabled(false);
		TextView addressLabel = findViewById(R.id.addressLabel);
		addressLabel.setText("");
		TextView telLabel = findViewById(R.id.telLabel);
		telLabel.setText("");
		TextView urlLabel = findViewById(R.id.urlLabel);
		urlLabel.setText("");
		header.setVisibility(View.GONE);
		flyerAdapter.clear();

		// get parameters
		Intent intent = getIntent();
		if(intent.getStringExtra("shop_id") != null) {
			ShopApi.loadShop(intent.getStringExtra("shop_id"), this);
		}
	}

	// ShopApi.ShopListener
	@Override
	public void onShopLoaded(ShopData shop, boolean successful)
	{
		// On failure the views keep the blank state set by onResume.
		if(!successful) {
			return;
		}
		this.shop = shop;

		// show header
		header.setVisibility(View.VISIBLE);

		// update shop info
		CardStore cs = CardStore.getInstance(this);
		View favButton = findViewById(R.id.favButton);
		// The favorite button is usable only when the card store holds a card, since adding a
		// favorite sends the card id.
		favButton.setEnabled(cs.hasCard());
		TextView shopCaptionLabel = findViewById(R.id.shopCaptionLabel);
		shopCaptionLabel.setText(shop.getName());
		TextView addressLabel = findViewById(R.id.addressLabel);
		addressLabel.setText(shop.data.getString("address"));
		TextView telLabel = findViewById(R.id.telLabel);
		telLabel.setText(shop.data.getString("tel"));
		TextView urlLabel = findViewById(R.id.urlLabel);
		urlLabel.setText(shop.data.getString("url"));

		// update flyer table
		flyerAdapter.setNotifyOnChange(false);
		flyerAdapter.clear();
		for(FlyerData flyer : shop.flyers) {
			flyerAdapter.add(flyer);
		}
		flyerAdapter.notifyDataSetChanged();
	}

	// ShopApi.LoadingListener
	@Override
	public void onLoadingChanged(boolean isLoading)
	{
		// do nothing
	}

	// launch fav dialog
	public void onFavButton(View view)
	{
		if(shop != null) {
			o.a(this, "fav_confirm_dialog", getString(R.string.dialogAddFav, shop.getName()), false);
		}
	}

	// AppDialog.Listener
	@Override
	public void onDialogClick(AppDialog sender, DialogInterface dialog)
	{
		// Only the tag that onFavButton passes to o.a triggers the request; other tags are
		// ignored.
		String tag = sender.dialogTag;

		// call web service to add favorite
		if(shop != null && tag.equals("fav_confirm_dialog")) {
			CardStore cs = CardStore.getInstance(this);
			ShopApi.addFavorite(shop.getId(), cs.getCardId(), this);
		}
	}

	// launch address button
	public void onAddressButton(View view)
	{
		if(shop != null) {
			String url = "";
			Resources res = getResources();
			String latString = shop.data.getString("latitude");
			String lonString = shop.data.getString("longitude");
			// Any missing, empty or unparsable coordinate leaves url empty, and the startsWith
			// check below then skips the launch.
			if(latString != null && !latString.isEmpty() && lonString != null && !lonString.isEmpty()) {
				try {
					// get shop geolocation
					double tky_lat = Double.parseDouble(latString);
					double tky_lon = Double.parseDouble(lonString);

					// convert geolocation
					double wgs_lat = tky_lat - 0.00010695 * tky_lat  + 0.000017464 * tky_lon + 0.0046017;
					// Both outputs are linear in the input pair. For example, 35 and 139 give
					// about 35.003286 and 138.996886.
					double wgs_lon = tky_lon - 0.000046038 * tky_lat - 0.000083043 * tky_lon + 0.010040;

					// launch googlemap
					url = res.getString(R.string.urlMapFormat, Double.toString(wgs_lat), Double.toString(wgs_lon));
				} catch(NumberFormatException e) {
					// do nothing
				}
			}
			// Also skips the launch if the formatted map string does not start with "http".
			if(url.startsWith("http")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		}
	}

	// launch url button
	public void onUrlButton(View view)
	{
		// Only a stored "url" starting with "http" is opened; a null or any other value does
		// nothing.
		if(shop != null) {
			// get shop data
			String url = shop.data.getString("url");

			// launch browser
			if(url != null && url.startsWith("http")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		}
	}
}
