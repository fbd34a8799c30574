/*
 * Lists prefectures grouped under region headings and opens AP40502PrefShopPage with the tapped
 * prefecture's id as "pref_id". The list is the static PREFECTURES table. AP40502PrefShopPage also
 * searches this table to turn that id back into a display name, so the ids and labels here serve
 * both screens.
 */
package jp.co.melsadex.misdocardapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.card.core.common.model.ShopData;
import app.card.core.common.model.ShopListAdapter;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;

import java.util.Arrays;
import java.util.List;

public class AP40501PrefListPage extends BaseActivity
{
	public ShopListAdapter prefAdapter;

	@Override
	public CharSequence getPageTitle()
	{
		return getResources().getString(R.string.titleAP405);
	}

	/**
	 * Holds 55 entries: 8 region headings with an empty id and the separator flag set, each
	 * followed by its prefectures with two-digit ids "01" to "47" in order. Arrays.asList gives a
	 * fixed-size list, so entries can be replaced but not added or removed. Because every heading
	 * id is empty, an id lookup for "" matches the first heading rather than a prefecture.
	 */
	public static final List<ShopData> PREFECTURES = Arrays.asList(
		//"値",   "ラベル", 区切り線を使うか
		 new ShopData("", "北海道", true )
		,new ShopData("01", "北海道", false)
		,new ShopData("", "東北",  true )
		,new ShopData("02", "青森県", false)
		,new ShopData("03", "岩手県", false)
		,new ShopData("04", "宮城県", false)
		,new ShopData("05", "秋田県", false)
		,new ShopData("06", "山形県", false)
		,new ShopData("07", "福島県", false)
		,new ShopData("", "関東",  true )
		,new ShopData("08", "茨城県", false)
		,new ShopData("09", "栃木県", false)
		,new ShopData("10", "群馬県", false)
		,new ShopData("11", "埼玉県", false)
		,new ShopData("12", "千葉県", false)
		,new ShopData("13", "東京都", false)
		,new ShopData("14", "神奈川県", false)
		,new ShopData("", "中部",  true )
		,new ShopData("15", "新潟県", false)
		,new ShopData("16", "富山県", false)
		,new ShopData("17", "石川県", false)
		,new ShopData("18", "福井県", false)
		,new ShopData("19", "山梨県", false)
		,new ShopData("20", "長野県", false)
		,new ShopData("21", "岐阜県", false)
		,new ShopData("22", "静岡県", false)
		,new ShopData("23", "愛知県", false)
		,new ShopData("", "近畿",  true )
		,new ShopData("24", "三重県", false)
		,new ShopData("25", "滋賀県", false)
		,new ShopData("26", "京都府", false)
		,new ShopData("27", "大阪府", false)
		,new ShopData("28", "兵庫県", false)
		,new ShopData("29", "奈良県", false)
		,new ShopData("30", "和歌山県", false)
		,new ShopData("", "中国",  true )
		,new ShopData("31", "鳥取県", false)
		,new ShopData("32", "島根県", false)
		,new ShopData("33", "岡山県", false)
		,new ShopData("34", "広島県", false)
		,new ShopData("35", "山口県", false)
		,new ShopData("", "四国",  true )
		,new ShopData("36", "徳島県", false)
		,new ShopData("37", "香川県", false)
		,new ShopData("38", "愛媛県", false)
		,new ShopData("39", "高知県", false)
		,new ShopData("", "九州",  true )
		,new ShopData("40", "福岡県", false)
		,new ShopData("41", "佐賀県", false)
		,new ShopData("42", "長崎県", false)
		,new ShopData("43", "熊本県", false)
		,new ShopData("44", "大分県", false)
		,new ShopData("45", "宮崎県", false)
		,new ShopData("46", "鹿児島県", false)
		,new ShopData("47", "沖縄県", false)
	);

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.ap40501_pref_list_page);

		// initialize ui
		ActivityUtil.setMenu(this, ActivityUtil.MenuType.NEWS_AND_COUPON);
		ActivityUtil.setNavButton(this, ActivityUtil.NavButton.BACK, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ListView areaTable = findViewById(R.id.areaTable);
		// The footer is not selectable and no header is added, so taps arrive only for table rows
		// and the tapped position is used as the adapter index.
		areaTable.addFooterView(getLayoutInflater().inflate(R.layout.listview_footer, null), null, false);
		prefAdapter = new ShopListAdapter(this);
		areaTable.setAdapter(prefAdapter);
		areaTable.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// get prefecture id
				ShopData pref = prefAdapter.getItem(position);
				// A region heading opens nothing.
				if(pref.isSeparator) {
					return;
				}

				// execute next dialog
				Intent intent = new Intent(AP40501PrefListPage.this, AP40502PrefShopPage.class);
				// The receiving screen uses this id both for its shop search and to look up the
				// prefecture name shown in its label.
				intent.putExtra("pref_id", pref.getId());
				startActivity(intent);
			}
		});

		// set prefecture list
		prefAdapter.setItems(PREFECTURES);
	}
}
