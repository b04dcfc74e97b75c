/*
 * Drives a drop-down panel under a pair of tabs that switches between a sort list and a tag
 * filter. show records the mode and anchor, and updateTabs selects the matching tab and reveals
 * one panel. The popup then opens below the anchor, and a delayed handler message later reveals
 * the mask view. Sort picks and the confirm button build a SearchB that applyFilter hands to the
 * listener before closing. Each panel's adapter is built lazily on its first display and is then
 * kept, so it is built at most once.
 */
package com.torvirio.getjob.popupWindow;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.model.protocol.bean.ConfigureB;
import com.app.model.protocol.bean.SearchB;
import com.torvirio.getjob.R;
import com.torvirio.getjob.adapter.SortAdapter;
import com.torvirio.getjob.presenter.HomePresenter;
import com.torvirio.getjob.view.HomeView;
import com.torvirio.getjob.widget.NoScrollListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchFilterPopupWindow extends PopupWindow implements View.OnClickListener {

	private View contentView = null;

	private HomePresenter presenter;
	private HomeView homeView;

	private View anchorView;
	private boolean isSortMode; // false = 筛选模式,true=排序模式

	private Activity activity;

	/**
	 * Assigned after initViews. This order works because only the tag adapters read it, and they
	 * are first built in showFilterTabs during show.
	 */
	final LayoutInflater inflater;

	private SortAdapter sortAdapter;
	private List<ConfigureB> sortItems;

	private View maskView;
	private TextView sortTab;
	private TextView filterTab;

	private View spareView;
	private NoScrollListView sortListView;
	private View screenLayout;
	private TagFlowLayout welfareFlow;
	private TagFlowLayout characteristicFlow;
	private TagFlowLayout regionFlow;
	private TagAdapter welfareAdapter;
	private TagAdapter characteristicAdapter;
	private TagAdapter regionAdapter;

	private TextView resetButton;
	private TextView confirmButton;

	/**
	 * The three tag arrays feed the flows in this order, and the confirm handler maps selected
	 * positions back to text through the same arrays, so a reorder here changes what is sent.
	 */
	private String[] welfareTags = new String[]{"工作餐", "美女多", "有宿舍", "包吃", "坐着上班", "无辐射"};
	private String[] characteristicTags = new String[]{"工友推荐", "上满二个月"};
	private String[] regionTags = new String[]{"松江", "闵行", "浦东", "徐汇", "杨浦"};


	/**
	 * Bound to the looper of the thread that runs the constructor, where the mask change is then
	 * applied.
	 */
	private Handler handler;
	public static final int MSG_SHOW_MASK = 1;
	public static final int MSG_HIDE_MASK = 2;

	private OnSearchSelectedListener listener;

	public interface OnSearchSelectedListener {
		void onFilterApplied(SearchB searchB);
	}

	public SearchFilterPopupWindow(Activity activity, HomePresenter presenter, HomeView homeView,
								   TextView sortTab, TextView filterTab, View maskView) {
		this.activity = activity;
		this.presenter = presenter;
		this.homeView = homeView;
		this.maskView = maskView;
		this.sortTab = sortTab;
		this.filterTab = filterTab;

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_seach_popu, null);
		setAnimationStyle(R.style.mypopwindow_anim_style);
		setClippingEnabled(false);

		setContentView(contentView);
		initViews();

		inflater = LayoutInflater.from(activity);
		// A tap on the content background, outside any child view, closes the popup and deselects
		// the tabs, as a tap on the mask does.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyFilter(null);
			}
		});
		handler = new PopupMessageHandler(this);
	}

	private void initViews() {
		sortListView = contentView.findViewById(R.id.list_popu_sort);
		screenLayout = contentView.findViewById(R.id.layout_popu_screen);
		welfareFlow = contentView.findViewById(R.id.flow_popu_screen_welfare);
		characteristicFlow = contentView.findViewById(R.id.flow_popu_screen_characteristic);
		regionFlow = contentView.findViewById(R.id.flow_popu_screen_region);
		resetButton = contentView.findViewById(R.id.txt_popu_screen_reset);
		confirmButton = contentView.findViewById(R.id.txt_popu_screen_over);

		resetButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		maskView.setOnClickListener(this);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's id for the row becomes the selected id, and the tab text follows
				// the picked row, so the tab names the sort just chosen.
				sortAdapter.setSelectedId((int) id);
				sortAdapter.notifyDataSetChanged();
				sortTab.setText(sortItems.get(position).getName());
				SearchB searchB = new SearchB();
				// The sort id travels as text in sort_type. For example, "工资最高" sends "2".
				searchB.sort_type = sortItems.get(position).getId() + "";
				// Only sort_type is filled; the tags chosen in the filter panel are not part of
				// this search.
				applyFilter(searchB);
			}
		});
	}

	/**
	 * Keeps the tab highlight and the visible panel in step with isSortMode; show and both onClick
	 * toggles call it after changing the flag.
	 */
	private void updateTabs() {
		if (isSortMode) {
			sortTab.setSelected(true);
			filterTab.setSelected(false);
			showSortList();
		} else {
			sortTab.setSelected(false);
			filterTab.setSelected(true);
			showFilterTabs();
		}
	}

	private void showFilterTabs() {
		sortListView.setVisibility(View.GONE);
		screenLayout.setVisibility(View.VISIBLE);
		// Each tag adapter is created only on the first filter display, so later openings reuse
		// the same adapters and flows.
		if (welfareAdapter == null) {
			welfareAdapter = new TagAdapter(welfareTags) {
				@Override
				public View getView(FlowLayout parent, int position, Object o) {
					TextView tv = (TextView) inflater.inflate(R.layout.layout_search_popu_welfare_tv, parent, false);
					tv.setText(String.valueOf(o));
					return tv;
				}
			};
			welfareFlow.setAdapter(welfareAdapter);
			welfareFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					return false;
				}
			});
		}

		if (characteristicAdapter == null) {
			characteristicAdapter = new TagAdapter(characteristicTags) {
				@Override
				public View getView(FlowLayout parent, int position, Object o) {
					TextView tv = (TextView) inflater.inflate(R.layout.layout_search_popu_welfare_tv, parent, false);
					tv.setText(String.valueOf(o));
					return tv;
				}
			};
			characteristicFlow.setAdapter(characteristicAdapter);
			characteristicFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					return false;
				}
			});
		}

		if (regionAdapter == null) {
			regionAdapter = new TagAdapter(regionTags) {
				@Override
				public View getView(FlowLayout parent, int position, Object o) {
					TextView tv = (TextView) inflater.inflate(R.layout.layout_search_popu_welfare_tv, parent, false);
					tv.setText(String.valueOf(o));
					return tv;
				}
			};
			regionFlow.setAdapter(regionAdapter);
			regionFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					return false;
				}
			});
		}
	}

	private void showSortList() {
		sortListView.setVisibility(View.VISIBLE);
		screenLayout.setVisibility(View.GONE);

		// The five sort options and the adapter are built once; the first option, id 1, starts
		// selected and names the sort tab until the user picks another.
		if (sortAdapter == null) {
			sortItems = new ArrayList<>();
			ConfigureB smartSort = new ConfigureB();
			smartSort.setId(1);
			smartSort.setName("智能排序");
			sortItems.add(smartSort);

			ConfigureB salarySort = new ConfigureB();
			salarySort.setId(2);
			salarySort.setName("工资最高");
			sortItems.add(salarySort);

			ConfigureB nearbySort = new ConfigureB();
			nearbySort.setId(3);
			nearbySort.setName("离我最近");
			sortItems.add(nearbySort);

			ConfigureB rewardSort = new ConfigureB();
			rewardSort.setId(4);
			rewardSort.setName("奖励最高");
			sortItems.add(rewardSort);

			ConfigureB popularitySort = new ConfigureB();
			popularitySort.setId(5);
			popularitySort.setName("人气最高");
			sortItems.add(popularitySort);

			sortAdapter = new SortAdapter(sortItems, sortItems.get(0).getId());
			sortListView.setAdapter(sortAdapter);
			sortTab.setText(sortItems.get(0).getName());
		}

	}

	/**
	 * Both activity and anchor are replaced on every call, so one popup can follow different
	 * anchors.
	 */
	public void show(Activity activity, View anchor, boolean isSortMode) {
		this.isSortMode = isSortMode;

		this.activity = activity;
		this.anchorView = anchor;

		updateTabs();
		showAtAnchor();

		// the mask is shown shortly after the popup opens
		handler.sendEmptyMessageDelayed(MSG_SHOW_MASK, 300);
	}

	@Override
	public void dismiss() {
		// Every close path, including applyFilter and a background tap, goes through here, so the
		// mask is always hidden on close, also when it was still due to show.
		handler.removeMessages(MSG_SHOW_MASK);
		maskView.setVisibility(View.GONE);
		super.dismiss();
	}

	@Override
	public void showAsDropDown(View anchor) {
		// From Android N on, the height is set to the space between the anchor's visible bottom
		// and the screen bottom, so the panel fills the rest of the screen. With 1920 pixels and
		// an anchor ending at 400, it becomes 1520. The height stays set for later shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
		}

		super.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_mask:
				applyFilter(null);
				break;
			case R.id.txt_screen:
				// Filter tab: from sort mode it switches to the filter panel, and a second tap
				// while filtering closes with no search.
				if (isSortMode) {
					isSortMode = !isSortMode;
					updateTabs();
				} else
					applyFilter(null);
				break;
			case R.id.txt_intelligent_sorting:
				// The sort tab mirrors the filter tab: a tap while sorting closes, otherwise it
				// switches to the sort list.
				if (isSortMode)
					applyFilter(null);
				else {
					isSortMode = !isSortMode;
					updateTabs();
				}
				break;
			case R.id.txt_popu_screen_reset:
				// Reset asks each flow to rebuild from its adapter, and keeps the popup open
				// without sending a search.
				welfareFlow.onChanged();
				characteristicFlow.onChanged();
				regionFlow.onChanged();
				break;
			case R.id.txt_popu_screen_over:
				// Delivers the tags chosen in the three flows, comma-separated; with none chosen the
				// search goes without tags.
				StringBuilder tags = new StringBuilder();
				TagFlowLayout[] flows = {welfareFlow, characteristicFlow, regionFlow};
				String[][] names = {welfareTags, characteristicTags, regionTags};
				for (int i = 0; i < flows.length; i++) {
					for (int position : flows[i].getSelectedList())
						tags.append(tags.length() == 0 ? "" : ",").append(names[i][position]);
				}
				SearchB searchB = new SearchB();
				searchB.tags = tags.toString();
				applyFilter(searchB);
				break;
			default:
				break;
		}
	}

	/**
	 * A null searchB, or no listener, only closes; the mask and both tab highlights are cleared in
	 * either case before dismiss runs.
	 */
	public void applyFilter(SearchB searchB) {
		maskView.setVisibility(View.GONE);
		sortTab.setSelected(false);
		filterTab.setSelected(false);

		if (listener != null && searchB != null)
			listener.onFilterApplied(searchB);

		dismiss();
	}

	public void showMask() {
		maskView.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the popup through a WeakReference, so a pending delayed message does not keep the
	 * popup, and the views it holds, reachable.
	 */
	private static class PopupMessageHandler extends Handler {

		private WeakReference<SearchFilterPopupWindow> popupRef;

		public PopupMessageHandler(SearchFilterPopupWindow popup) {
			this.popupRef = new WeakReference<>(popup);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchFilterPopupWindow popup = popupRef.get();

			switch (msg.what) {
				case MSG_SHOW_MASK:
					popup.showMask();
					break;
				case MSG_HIDE_MASK:
					break;
			}
		}
	}

	/**
	 * anchorView is set only by show, so this must run after a show call.
	 */
	public void showAtAnchor() {
		showAsDropDown(anchorView);
	}

	/**
	 * Optional; without it, sort picks and the confirm button close the popup without delivering a
	 * search.
	 */
	public void setOnSearchSelectedListener(OnSearchSelectedListener listener) {
		this.listener = listener;
	}
}
