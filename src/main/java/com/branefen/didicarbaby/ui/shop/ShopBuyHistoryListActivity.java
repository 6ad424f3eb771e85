/*
 * Shows the user's purchase history one page of 30 at a time, starting with a request under a
 * loading dialog. index counts pages. Each successful reply is appended to dataList and pushed to
 * the adapter. The footer offers "load more" only when the last page came back full, and a failed
 * or refused reply steps index back. Tapping a row opens the product detail page with source 2.
 */
package com.branefen.didicarbaby.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.adapter.ShopListAdapter;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.entity.ShopGoodsItemEntity;
import com.branefen.didicarbaby.entity.ShopHistoryEntity;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class ShopBuyHistoryListActivity extends BaseActivity implements RequestResultCallBack, View.OnClickListener {

	private ListView historyList;

	private View shopListNull;

	private ShopListAdapter adapter;

	/**
	 * Set to the first reply's list and grown in place by later pages; it stays null while no page
	 * has returned results.
	 */
	private List<ShopGoodsItemEntity> dataList;

	/**
	 * Page size. A reply shorter than this means no further pages.
	 */
	private final int MAX_VALUE = 30;
	
	private int index = 0;

	private View footerView;

	private TextView loadText;

	private ProgressBar loadPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_buy_history);
	}

	@Override
	public void setUpViews() {
		((TextView) findViewById(R.id.titleView)).setText(R.string.shop_buy_history);
		shopListNull = findViewById(R.id.shop_list_null);
		shopListNull.setVisibility(View.GONE);

		findViewById(R.id.returnView).setOnClickListener(this);

		historyList = (ListView) findViewById(R.id.history_list);

		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer is added as non-selectable, so positions here only ever hit data
				// rows.
				ShopGoodsItemEntity listItem = dataList.get(position);
				toIntroducePage(listItem);
			}

		});

		footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null, false);
		loadText = (TextView) footerView.findViewById(R.id.load_more);
		loadPro = (ProgressBar) footerView.findViewById(R.id.loading_pro);
		// Hidden until the first reply shows whether more pages exist.
		setLoadStatus(3);
		// Added before setAdapter, which older Android versions require for footers.
		historyList.addFooterView(footerView, null, false);

		historyList.setAdapter(adapter = new ShopListAdapter(this));

		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Shows the spinner state before requesting the next page.
				setLoadStatus(2);
				getData(MAX_VALUE);
			}
		});
		
		showLoadingDialog(null);
		
		getData(MAX_VALUE);
	}
	
	/**
	 * 1 显示“加载更多”，2 正在加载，3 隐藏底部视图
	 */
	private void setLoadStatus ( int status )
	{
		if(status == 1)
		{
			footerView.setVisibility(View.VISIBLE);
			loadText.setText(R.string.shop_load_more);
			loadPro.setVisibility(View.GONE);
		}else if(status == 2){
			footerView.setVisibility(View.VISIBLE);
			loadText.setText(R.string.shop_loading_more);
			loadPro.setVisibility(View.VISIBLE);
		}else if(status == 3){
			footerView.setVisibility(View.GONE);
		}
	}
	
	private void toIntroducePage(ShopGoodsItemEntity entity) {
		Intent intent = new Intent(this, ShopProductDetail.class);
		// Sends the product id rather than the item id, plus the order status under the key
		// "statu".
		intent.putExtra("id", entity.getProdId());
		intent.putExtra("from", 2);
		intent.putExtra("statu", entity.getOrderStatus());
		startActivity(intent);
	}
	

	/**
	 * index is the page number for the next request. It advances when a request is sent, and a
	 * failed or refused reply steps it back.
	 */
	public void getData(int pageSize) {
		RequestParams params = Params.getHistoryListParam(index, pageSize);
		httpRequest(params, ShopHistoryEntity.class, this);
		index++;
	}

	@Override
	public void onSuccess(EntityObject entity, String retMsg) {
		closeLoadingDialog();
		if (entity.getErrorCode() == 0) {
			if (entity instanceof ShopHistoryEntity) {
				updateList((ShopHistoryEntity) entity);
			}
		} else {
			// Routes a refused reply through onFailure so index is stepped back too.
			onFailure(entity.getErrorCode(), entity.getMsg());
		}
	}

	private void updateList(ShopHistoryEntity entity) {
		if (dataList == null) {
			dataList = entity.getResults();
		} else {
			if (entity.getResults() != null) {
				dataList.addAll(entity.getResults());
			}
		}
		adapter.updateList(dataList);
		
		// Counts only this page, not the running total. For example, 30 rows show "load more" and
		// 12 rows hide the footer.
		final int total = entity.getResults() == null ? 0 : entity.getResults().size();
		
		checkFootView(total);

		// Swaps in the empty view when no rows have arrived at all.
		if (dataList == null || dataList.size() == 0) {
			historyList.setVisibility(View.GONE);
			shopListNull.setVisibility(View.VISIBLE);
		} else {
			historyList.setVisibility(View.VISIBLE);
			shopListNull.setVisibility(View.GONE);
		}
	}

	private void checkFootView(int cur_result_size) {
		if (cur_result_size < MAX_VALUE) {
			setLoadStatus(3);
		} else {
			setLoadStatus(1);
		}
	}
	
	@Override
	public void onFailure(int errorCode, String retMsg) {
		closeLoadingDialog();
		index--;
		// A page after the first was asked for from the footer, which offers it again.
		if (dataList != null) {
			// When the first page fails, dataList is still null and the footer stays hidden.
			setLoadStatus(1);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.returnView:
			finish();
			break;
		default:
			break;
		}
	}
}
