/*
 * Offers a full-screen sheet listing the installed map apps and, on a tap, hands the destination
 * to the chosen app for route planning. The constructor stores the destination and travel mode.
 * initViews then hides the button of each app whose package is not reported installed, and
 * bindListeners wires the taps. onClick launches the matching app through an ACTION_VIEW intent,
 * whose URI each open method builds from destination and a per-app mode string, and then
 * dismisses. The three to* methods translate the shared MODE_* values into each app's own route
 * vocabulary.
 */
package com.torvirio.getjob.popupWindow;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.model.UserManager;
import com.app.model.data.LocationInfo;
import com.app.model.protocol.bean.LocationB;
import com.baidu.mapapi.model.LatLng;
import com.torvirio.getjob.R;
import com.torvirio.getjob.activity.BaseActivity;
import com.torvirio.getjob.util.ClipboardUtils;

public class MapAppPopupWindow extends PopupWindow implements View.OnClickListener {

	private View contentView = null;
	private View baiduView, gaodeView;
	private TextView tencentView;
	/**
	 * Travel modes accepted by the constructor; each to* method maps them to one app's route type,
	 * and any other value falls back to transit.
	 */
	public static final int MODE_TRANSIT = 1; 	// 公交路线规划
	public static final int MODE_DRIVING = 2; 	// 驾车路线规划
	public static final int MODE_WALKING = 3; 	// 步行路线规划
	public static final int MODE_RIDING = 5; 	// 骑车路线规划

	public LocationB location;
	/**
	 * Package names checked in initViews to decide which buttons appear; gaodePackage also pins
	 * the gaode intent to that app.
	 */
	private final String baiduPackage = "com.baidu.BaiduMap";
	private final String gaodePackage = "com.autonavi.minimap";
	private final String tencentPackage = "com.tencent.map";
	private BaseActivity activity;
	private LatLng latLng;
	private int mode;
	/**
	 * Read by every open method for address, latitude and longitude, so it must be non-null before
	 * any button is tapped.
	 */
	LocationInfo destination;

	public MapAppPopupWindow(BaseActivity activity, LatLng latLng, int mode, LocationInfo destination) {
		this.activity = activity;
		this.location = UserManager.getInstance().currentLocation;
		this.latLng = latLng;
		this.destination = destination;
		this.mode = mode;

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setClippingEnabled(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.popwindow_anim_style_from_lower);

		contentView = LayoutInflater.from(this.activity).inflate(R.layout.layout_popu_select_nvigation, null);
		setContentView(contentView);

		initViews();
		bindListeners();
	}

	private void initViews() {
		baiduView = contentView.findViewById(R.id.view_popu_map_baidu);
		gaodeView = contentView.findViewById(R.id.view_popu_map_gaode);
		tencentView = contentView.findViewById(R.id.txt_popu_map_tenxun);

		// Each button is shown only when ClipboardUtils.isAppInstalled reports its package, so a
		// visible button leads to an app that was present when the sheet was built.
		baiduView.setVisibility(ClipboardUtils.isAppInstalled(activity, baiduPackage) ?
				View.VISIBLE : View.GONE);
		gaodeView.setVisibility(ClipboardUtils.isAppInstalled(activity, gaodePackage) ?
				View.VISIBLE : View.GONE);
		tencentView.setVisibility(ClipboardUtils.isAppInstalled(activity, tencentPackage) ?
				View.VISIBLE : View.GONE);
	}

	protected void bindListeners() {
		baiduView.setOnClickListener(this);
		gaodeView.setOnClickListener(this);
		tencentView.setOnClickListener(this);
		// A tap anywhere on the full-screen content outside the three buttons closes the sheet;
		// the buttons handle their own clicks.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void showAtAnchor() {
		showAsDropDown(baiduView, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_popu_map_baidu:
				openBaiduMap();
				dismiss();
				break;
			case R.id.view_popu_map_gaode:
				openAmap();
				dismiss();
				break;
			case R.id.txt_popu_map_tenxun:
				openTencentMap();
				dismiss();
				break;
		}
	}

	/**
	 * 打开百度地图（路径规划）
	 */
	private void openBaiduMap() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Uri.encode percent-encodes the address so characters such as '&' or '|' cannot split the
		// query; the coordinates go in as plain decimal text, latitude first.
		Uri uri = Uri.parse("baidumap://map/direction?" +
				"destination=name:" + Uri.encode(destination.address) + "|latlng:" +
				destination.latitude + "," + destination.longitude + // lat 纬度,lng 经度
				"&coord_type=bd09ll&mode=" + toBaiduMode(mode) + "&sy=3&index=0&target=1&src=com.torvirio.getjob");
		intent.setData(uri);
		activity.startActivity(intent);
	}

	/**
	 * 打开高德地图(需要先检查此app是否存在)
	 */
	private void openAmap() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// setPackage restricts the intent to the gaode app, so no chooser or other handler is
		// offered.
		intent.setPackage(gaodePackage);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("amapuri://route/plan/?sourceApplication=com.torvirio.getjob");
		stringBuilder.append("&dlat=" + destination.latitude);
		stringBuilder.append("&dlon=" + destination.longitude);
		stringBuilder.append("&dname=" + Uri.encode(destination.address));
		stringBuilder.append("&t=" + toAmapType(mode));
		Uri uri = Uri.parse(stringBuilder.toString());
		intent.setData(uri);
		activity.startActivity(intent);
	}

	/**
	 * 打开腾讯地图(需要先检查此app是否存在)
	 */
	private void openTencentMap() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("qqmap://map/routeplan?");
		// The origin is passed as the literal text CurrentLocation; only the destination carries
		// coordinates.
		stringBuilder.append("fromcoord=" + "CurrentLocation");
		stringBuilder.append("&tocoord=" + destination.latitude + "," + destination.longitude);
		stringBuilder.append("&to=" + Uri.encode(destination.address));
		stringBuilder.append("&type=" + toTencentType(mode));
		Uri uri = Uri.parse(stringBuilder.toString());
		intent.setData(uri);
		activity.startActivity(intent);
	}

	/**
	 * Example: MODE_DRIVING (2) becomes driving here, 0 in toAmapType and drive in toTencentType;
	 * an unlisted value such as 4 yields transit, 1 and bus respectively.
	 */
	private String toBaiduMode(int mode) {
		switch (mode) {
			case MODE_TRANSIT:
				return "transit";
			case MODE_DRIVING:
				return "driving";
			case MODE_WALKING:
				return "walking";
			case MODE_RIDING:
				return "riding";
		}

		return "transit";
	}

	private String toAmapType(int mode) {
		switch (mode) {
			case MODE_TRANSIT:
				return "1";
			case MODE_DRIVING:
				return "0";
			case MODE_WALKING:
				return "2";
			case MODE_RIDING:
				return "3";
		}

		return "1";
	}

	private String toTencentType(int mode) {
		switch (mode) {
			case MODE_TRANSIT:
				return "bus";
			case MODE_DRIVING:
				return "drive";
			case MODE_WALKING:
				return "walk";
			case MODE_RIDING:
				return "bike";
		}

		return "bus";
	}
}
