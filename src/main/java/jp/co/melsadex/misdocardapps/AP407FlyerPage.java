/*
 * Displays one flyer of a shop in a FlyerView and offers the favorite action in the title bar.
 * onCreate rebuilds the shop and flyer from the bundles AP406ShopPage put in the intent, shows
 * their names in the header, and requests the flyer contents. onNafLoaded hands the loaded data to
 * the view and starts it. The lifecycle methods drive the view: resume restarts or redraws it, and
 * pause cancels work and empties its caches. Destroy also releases bitmaps and resets the view's
 * fields.
 */
package jp.co.melsadex.misdocardapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import e.b.a.a.c.o.o;

import app.card.core.common.model.FlyerData;
import app.card.core.common.model.NafData;
import app.card.core.common.model.ShopData;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.AppDialog;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.FlyerView;
import app.card.core.common.util.ShopApi;

public class AP407FlyerPage extends BaseActivity implements AppDialog.Listener, ShopApi.LoadingListener, ShopApi.FavoriteListener, FlyerView.Listener
{
	public FlyerData flyer;
	public ShopData shopInfo;
	public FlyerView flyerView;

	@Override
	public CharSequence getPageTitle()
	{
		return getResources().getString(R.string.titleAP407);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.ap407_flyer_page);

		// initialize layout
		ActivityUtil.setMenu(this, null);
		ActivityUtil.setNavButton(this, ActivityUtil.NavButton.CLOSE, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Starts with the same arguments used later when no favorite action applies. onNafLoaded
		// and onFavoriteStateChanged later pass a click handler.
		ActivityUtil.setFavButton(this, true, false, null);

		// get flyer data
		Intent intent = getIntent();
		Bundle shopBundle = intent.getBundleExtra("shop");
		shopInfo = new ShopData(shopBundle);
		Bundle flyerBundle = intent.getBundleExtra("flyer");
		flyer = new FlyerData(flyerBundle);

		// update header
		String shopName = shopInfo.getName();
		String flyerTitle = flyer.data.getString("title");
		// A flyer without a title shows an empty subtitle rather than null.
		if(flyerTitle == null) {
			flyerTitle = "";
		}
		View header = findViewById(R.id.title);
		if(header != null) {
			TextView titleLabel = header.findViewById(R.id.titleLabel);
			TextView mainTitleLabel = header.findViewById(R.id.mainTitleLabel);
			TextView subTitleLabel = header.findViewById(R.id.subTitleLabel);
			// The header is changed only if both sub labels exist in the layout. Then the single
			// title is hidden, and the shop name and flyer title take its place.
			if(mainTitleLabel != null && subTitleLabel != null) {
				if(titleLabel != null) {
					titleLabel.setVisibility(View.GONE);
				}
				mainTitleLabel.setText(shopName);
				mainTitleLabel.setVisibility(View.VISIBLE);
				subTitleLabel.setText(flyerTitle);
				subTitleLabel.setVisibility(View.VISIBLE);
			}
		}

		// init flyer view
		flyerView = new FlyerView(this, findViewById(R.id.flyerImage));
		flyerView.listener = this;

		// call webservice to get flyer data
		String contentsXml = flyer.data.getString("contentsXml");
		// A missing "contentsXml" is sent as an empty string so the request still runs. The view
		// is not started here; that waits until nafData is set.
		if(contentsXml == null) {
			contentsXml = "";
		}
		ShopApi.loadFlyerContents(contentsXml, this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// start animation flyer bitmap
		flyerView.paused = false;
		// Before the contents arrive nafData is null and nothing is drawn, and onNafLoaded starts
		// the view itself. After a pause, a view already started only redraws, and only if its
		// current page is available.
		if(flyerView.nafData != null) {
			if(!flyerView.started) {
				flyerView.startPage(0, 3);
			} else if(flyerView.hasPage(flyerView.currentPage)) {
				flyerView.redraw();
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// cancel loadings
		if(flyerView.loadTask != null) {
			flyerView.loadTask.cancel();
		}
		if(flyerView.decodeTask != null) {
			flyerView.decodeTask.cancel();
		}
		if(flyerView.bitmapCache != null) {
			flyerView.bitmapCache.trimToSize(0);
		}
		if(flyerView.pageCache != null) {
			flyerView.pageCache.trimToSize(0);
		}
		// Set after the work is cancelled; onResume clears it before deciding whether to start or
		// redraw.
		flyerView.paused = true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// cancel loadings
		if(flyerView.loadTask != null) {
			flyerView.loadTask.cancel();
			flyerView.loadTask.release();
			flyerView.loadTask = null;
		}
		if(flyerView.decodeTask != null) {
			flyerView.decodeTask.cancel();
			flyerView.decodeTask.release();
			flyerView.decodeTask = null;
		}
		if(flyerView.bitmapCache != null) {
			flyerView.bitmapCache.trimToSize(0);
		}
		if(flyerView.pageCache != null) {
			flyerView.pageCache.trimToSize(0);
		}

		// release nafs bitmap
		if(flyerView.nafBitmap != null) {
			// Each bitmap is recycled and its field nulled so the fields no longer point at a
			// recycled bitmap.
			flyerView.nafBitmap.recycle();
			flyerView.nafBitmap = null;
		}

		// release imageview
		if(flyerView.imageView != null) {
			// Removes the touch listener and the displayed bitmap before that bitmap is recycled
			// below.
			flyerView.imageView.setOnTouchListener(null);
			flyerView.imageView.setImageBitmap(null);
		}

		// release flyer image
		if(flyerView.flyerBitmap != null) {
			// The canvas is dropped before its bitmap is recycled.
			flyerView.flyerCanvas = null;
			flyerView.flyerBitmap.recycle();
			flyerView.flyerBitmap = null;
		}

		// initialize vars
		flyerView.imageView.invalidate();
		flyerView.nafData = null;
		// Resets the view to its never-started state: no data, page -1, not started, paused.
		flyerView.currentPage = -1;
		flyerView.started = false;
		flyerView.paused = true;
	}

	/** show the flyer page number
	* @param pageNo  page number
	* @param pageCount  page count
	*/
	@Override
	public void onPageChanged(int pageNo, int pageCount)
	{
		TextView pageLabel = findViewById(R.id.pageLabel);
		// The label is looked up on each change rather than kept in a field.
		pageLabel.setText(getString(R.string.formatPageLabel, pageNo, pageCount));
	}

	// launch fav dialog
	public void onFavButton(View view)
	{
		if(shopInfo != null) {
			o.a(this, "fav_confirm_dialog", getString(R.string.dialogAddFav, shopInfo.getName()), false);
		}
	}

	// AppDialog.Listener
	@Override
	public void onDialogClick(AppDialog sender, DialogInterface dialog)
	{
		// Adds the shop as a favorite for the stored card id, passing this screen as the listener.
		String tag = sender.dialogTag;

		// call web service to add favorite
		if(shopInfo != null && tag.equals("fav_confirm_dialog")) {
			CardStore cs = CardStore.getInstance(this);
			ShopApi.addFavorite(shopInfo.getId(), cs.getCardId(), this);
		}
	}

	/** enable the favorite button or not
	 * @param favorited  true to enable the favorite button
	 */
	@Override
	public void onFavoriteStateChanged(boolean favorited)
	{
		CardStore cs = CardStore.getInstance(this);
		// Without a card nothing changes and the button keeps its current state. With a card, a
		// favorited state installs the handler that calls onFavButton; otherwise the button is
		// reset to its initial no-handler state.
		if(!cs.hasCard()) {
		} else if(favorited) {
			ActivityUtil.setFavButton(this, true, true, new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					onFavButton(v);
				}
			});
		} else {
			ActivityUtil.setFavButton(this, true, false, null);
		}
	}

	// ShopApi.LoadingListener
	@Override
	public void onLoadingChanged(boolean isLoading)
	{
		// do nothing
	}

	// flyer contents loaded
	@Override
	public void onNafLoaded(NafData naf)
	{
		// A null result leaves the view unstarted and the favorite button unchanged.
		if(naf != null) {
			// animate
			flyerView.nafData = naf;
			flyerView.startPage(0, 3);
			// add favorite button
			CardStore cs = CardStore.getInstance(this);
			// The handler is installed only when a card exists, matching the card check in
			// onFavoriteStateChanged.
			if(cs.hasCard()) {
				ActivityUtil.setFavButton(this, true, true, new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						onFavButton(v);
					}
				});
			}
		}
	}
}
