/*
 * The shown journeys live in mList, which the inner JourneyAdapter reads directly, and mCurPage is
 * the page each request asks for. The header pull resets the page to 0 and the footer pull
 * advances it before requestJourneys sends it. onSuccess replaces the rows for page 0, appends
 * them for later pages, and steps the page back when a later page is empty; onFailure steps it
 * back too. Every response ends both pull animations and the loading dialog.
 */
package com.branefen.didicarbaby.ui.carbaby;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branefen.bst.R;
import com.branefen.didicarbaby.common.Params;
import com.branefen.didicarbaby.entity.CarbabyScoreEntity;
import com.branefen.didicarbaby.entity.DriverScoreDetailEntity;
import com.branefen.didicarbaby.entity.EntityObject;
import com.branefen.didicarbaby.http.HttpRequest;
import com.branefen.didicarbaby.iface.RequestResultCallBack;
import com.branefen.didicarbaby.ui.BaseActivity;
import com.branefen.didicarbaby.ui.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程记录: the journeys with their score, a page at a time. Pulling the header reloads page 0,
 * pulling the footer appends the next page.
 */
public class DrivingScoresActivity extends BaseActivity implements RequestResultCallBack, View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mRefreshView;
	private TextView mNoRecord;
	private JourneyAdapter mAdapter;
	/**
	 * Read by JourneyAdapter, so it is cleared and appended to rather than replaced.
	 */
	private List<CarbabyScoreEntity> mList = new ArrayList<CarbabyScoreEntity>();
	/** Zero-based. */
	private int mCurPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driving_scores);
		// The first load asks for page 0 without any pull.
		requestJourneys();
	}

	@Override
	public void setUpViews() {
		findViewById(R.id.returnView).setOnClickListener(this);
		((TextView) findViewById(R.id.titleView)).setText(R.string.car_bady_drive_notes_title_txt);
		mAdapter = new JourneyAdapter(this);
		((ListView) findViewById(R.id.lv_drive_score)).setAdapter(mAdapter);
		mNoRecord = (TextView) findViewById(R.id.tv_no_record);
		mRefreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setOnFooterRefreshListener(this);
	}

	private void requestJourneys() {
		showLoadingDialog(null);
		HttpRequest http = new HttpRequest();
		http.request(this, Params.getDriverScoreDetailParam(mCurPage), DriverScoreDetailEntity.class, this);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mCurPage = 0;
		requestJourneys();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advanced before the request, so a footer pull while on page 2 asks for page 3.
		mCurPage++;
		requestJourneys();
	}

	/**
	 * Both ends are told to finish because either pull, or none, may be running.
	 */
	private void refreshComplete() {
		mRefreshView.onHeaderRefreshComplete();
		mRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onSuccess(EntityObject result, String json) {
		closeLoadingDialog();
		refreshComplete();
		if (result.getErrorCode() != 0) {
			doToast(result.getMsg());
			return;
		}
		List<CarbabyScoreEntity> list = ((DriverScoreDetailEntity) result).getList();
		if (list != null && list.size() > 0) {
			// Only page 0 clears first, so a header pull replaces the rows while page 3 adds to
			// those of pages 0 to 2.
			if (mCurPage == 0) {
				mList.clear();
			}
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
			mNoRecord.setVisibility(View.GONE);
		} else if (mCurPage == 0) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
			mNoRecord.setVisibility(View.VISIBLE);
		} else {
			// Stay on the last page that had journeys, so the next pull asks for the same page.
			mCurPage--;
			doToast("没有了");
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		closeLoadingDialog();
		refreshComplete();
		// A failed page 3 goes back to 2 so that the next footer pull retries page 3; a failed
		// page 0 stays at 0.
		if (mCurPage > 0) {
			mCurPage--;
		}
		doToast(errorMsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnView:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * One row a journey: its time span, mileage and average speed, and its score.
	 */
	private class JourneyAdapter extends BaseAdapter {
		private Context mContext;

		JourneyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and all three texts are set every time so no text from an
			// earlier journey remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.driving_scores_item, parent, false);
			}
			// If the score has a fraction, the int cast below drops it, so 87.9 shows as 87分.
			CarbabyScoreEntity journey = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_journey_time)).setText(journey.getBeginTime() + " 至 " + journey.getEndTime());
			((TextView) convertView.findViewById(R.id.tv_journey_mileage)).setText("里程 " + journey.getMileage() + "km   均速 "
					+ journey.getAverageSpeed() + "km/h");
			((TextView) convertView.findViewById(R.id.tv_journey_score)).setText((int) journey.getDriveScore() + "分");
			return convertView;
		}
	}
}
