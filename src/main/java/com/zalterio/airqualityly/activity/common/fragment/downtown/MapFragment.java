/*
 * Shows monitoring stations on a Baidu map for one page type chosen by Page_Flag: single air
 * pollutants, the AQI, or several water and waste-gas types. onActivityCreated wires the views and
 * listeners through initListener, then starts a request through DoHttpRequest on ThreadPoolUtils,
 * and the parsed station list is kept in a field. The Set...Data method for the page turns each
 * station into a marker whose icon is a bitmap with its value drawn on it. The marker title holds
 * the popup text joined by "|", and initAir or initWaste split it back when a marker is tapped. A
 * zoom crossing a per-page threshold redraws the cached list with or without station names, and
 * the query list reloads another item.
 */
package com.zalterio.airqualityly.activity.common.fragment.downtown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zalterio.airqualityly.R;
import com.zalterio.airqualityly.activity.air.city.SzsbActivity;
import com.zalterio.airqualityly.model.SubStationModel;
import com.zalterio.airqualityly.model.WasteForMapModel;
import com.zalterio.airqualityly.util.Constant;
import com.zalterio.airqualityly.util.DoHttpRequest;
import com.zalterio.airqualityly.util.JsonHelper;
import com.zalterio.airqualityly.util.ThreadPoolUtils;
import com.zalterio.airqualityly.util.UtilTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class MapFragment extends Fragment {

	View mView;
	/**
	 * Popup layout, inflated anew on each marker tap and filled by initAir or initWaste before it
	 * is shown in the info window.
	 */
	private View viewPop = null;

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in onActivityCreated; it holds no state of its own and works on
	 * the fragment's map and flags.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;

	/**
	 * isRequest is set by the location button so the next fix recenters the map, and isFirstLoc
	 * lets the first fix recenter once; onReceiveLocation clears both.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;

	private ImageButton showLayerButton = null;
	private ImageButton showSearchButton = null;
	private ImageView plainLayerButton = null;
	private ImageView satelliteLayerButton = null;
	private ImageButton locButton = null;

	private LinearLayout mapLayer = null;
	private LinearLayout mapChaxun = null;

	private ListView listview_chaxun = null;

	private ImageView img_standard = null;

	private TextView txt_info = null;

	private final String[] Server_URL_AQI = new String[] { "", "",
			"/AirService/GetSubsAirAPI", "/AirService/Sub_MapTips" };
	/**
	 * Picks the page and also indexes the row of itemcode, itemname, itemTitle and unit; it stays
	 * -1 until the constructor or the arguments set it.
	 */
	private int Page_Flag = -1;

	/**
	 * Position last picked in the query list, starting at 0 for the first item; waste requests,
	 * popup item names and the title text read it.
	 */
	private int item_index = 0;

	/**
	 * Shared by the pollutant-item and AQI paths, so each request replaces what the other loaded;
	 * zoom redraws reuse this list without a new request.
	 */
	private List<SubStationModel> AirSubStationList = null;
	/**
	 * Collects the matches in getDownTown before they are copied back into its list.
	 */
	private List<SubStationModel> temp = null;
	private List<WasteForMapModel> WasteSubStationList = null;

	// ****************************废水部分***********************************
	private final String[][] itemcode = new String[][] { {},
			{ "132", "141", "108", "107", "101", "106" },
			{ "314", "316", "311" }, { "314", "311" }, { "316", "311" },
			{ "316", "311" }, { "201", "203" } };
	/**
	 * Rows here and in itemcode, itemTitle and unit are indexed by Page_Flag, with row 0 left
	 * empty. The air row names seven items, but itemcode's air row has six codes: position 6, AQI,
	 * goes through initAQIOverLay and never reads itemcode.
	 */
	private final String[][] itemname = new String[][] { {},
			{ "PM2.5", "NO2", "O3", "PM10", "SO2", "CO", "AQI" },
			{ "CODMn", "COD", "氨氮" }, { "CODMn", "氨氮" }, { "COD", "氨氮" },
			{ "COD", "氨氮" }, { "SO2", "NOx" } };
	private final String itemunit = "μg/m3";
	/**
	 * Labels for the 1-hour and 24-hour averages in air item titles when itemflag is 0; itemtime2
	 * gives 1-hour and 8-hour labels when itemflag is 1, which the query list sets for O3.
	 */
	private final String[] itemtime1 = new String[] { "最近１小时平均值：    ",
			"最近２４小时平均值：" };
	private final String[] itemtime2 = new String[] { "最近１小时平均值：",
			"最近８小时平均值：" };
	/**
	 * Title shown in txt_info for the picked item, read as [Page_Flag][item_index]; entry 6 of the
	 * air row is the AQI title shown at start.
	 */
	private final String[][] itemTitle = new String[][] {
			{},
			{ "PM2.5浓度 单位:μg/m3", "NO2浓度 单位:μg/m3", "O3浓度 单位:μg/m3",
					"PM10浓度 单位:μg/m3", "SO2浓度 单位:μg/m3", "CO浓度 单位:μg/m3",
					"AQI指数" },
			{ "CODMn浓度 单位mg/l", "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "CODMn浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "SO2浓度 单位mg/m3", "NOx浓度 单位mg/m3" } };
	/**
	 * One image per AQI level, chosen by the index that SetAQIData appends to the marker title;
	 * initAir hides the image for index -1.
	 */
	private final int[] Image_ID = new int[] { R.drawable.face1_province,
			R.drawable.face2_province, R.drawable.face3_province,
			R.drawable.face4_province, R.drawable.face5_province,
			R.drawable.face6_province };
	/**
	 * Unit appended to popup values in initWaste, chosen by Page_Flag; the first two rows are
	 * empty.
	 */
	private final String[] unit = new String[] { "", "", "mg/l", "mg/l", "mg/l",
			"mg/l", "mg/m3" };

	// *****************************环境空气自动监测部分********************************
	private final String[] CXJY = new String[] { "非常适宜户外活动或锻炼",
			"适宜户外活动或锻炼", "减少户外锻炼", "停止户外锻炼，减少户外活动", "不适宜户外活动，户外活动时应佩戴口罩",
			"取消不必要的户外活动" };
	private final int[] colorArr = new int[] { R.color.aircolor_1,
			R.color.aircolor_2, R.color.aircolor_3, R.color.aircolor_4,
			R.color.aircolor_5, R.color.aircolor_6 };
	/**
	 * 0 for most air items, 1 for O3, 2 for the AQI view. initAir has a branch for 3, and
	 * SetAQIData builds its other title form for any value but 2. Zoom redraws use it to pick the
	 * drawer.
	 */
	private int itemflag = 0;

	/**
	 * True while the zoom is at or past the page's threshold, so icons include the station name;
	 * it changes only when the zoom crosses that threshold.
	 */
	private boolean ismoretext = false;
	/**
	 * Taken from SzsbActivity.category in onCreateView; getDownTown matches station names against
	 * these strings.
	 */
	private String[] category = null;
	/**
	 * Station code list sent as strStCode with every pollutant-item request.
	 */
	private String stcode = "371302,371311,371312,371313,371314";

	/**
	 * Used when the system recreates the fragment; Page_Flag is then read back from the arguments
	 * if they exist.
	 */
	public MapFragment() {

	}

	/**
	 * The page can only be chosen through this constructor, which is why ValidFragment is
	 * suppressed. It is kept in the arguments too, so a fragment the system recreates with the
	 * empty constructor gets it back in onCreateView.
	 */
	public MapFragment(int Page_Flag) {
		this.Page_Flag = Page_Flag;
		Bundle args = new Bundle();
		args.putInt("Page_Flag", Page_Flag);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the controls inside are looked up later in initListener
		// through getView().
		mView = inflater.inflate(R.layout.common_map, null);
		// getInt falls back to -1 when the key is absent, matching the field's default.
		if (getArguments() != null)
			Page_Flag = getArguments().getInt("Page_Flag", -1);
		category = SzsbActivity.category;
		temp = new ArrayList<SubStationModel>();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity's view tree rather than through mView.
		mMapView = (MapView) getActivity().findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 设置中心以及缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(35.072409, 118.356291), 9.0f));
		// Must run before the switch below: it assigns img_standard and txt_info, which the switch
		// uses, and builds the query list from Page_Flag, which onCreateView has already set.
		initListener();

		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms once the client runs; the client is started only by the
		// location button.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		// A fragment made with the no-argument constructor and no arguments keeps Page_Flag -1. No
		// case matches, so the map shows no markers and the query list is empty.
		switch (Page_Flag) {
		case Constant.PAGE_AIR:// ********************************环境空气自动监测**********************************
			
			// AQI is the first view on the air page; itemflag 2 and the legend image are the same
			// state that position 6 of the query list sets.
			itemflag = 2;
			img_standard.setImageResource(R.drawable.standard_air);
			img_standard.setVisibility(View.VISIBLE);
			initAQIOverLay();
			txt_info.setText(itemTitle[1][6]);
			break;
		case Constant.PAGE_SURFACEWATER:// ********************************集中式废水**********************************
		case Constant.PAGE_DRINKWATER:// ********************************集中式废水**********************************
			img_standard.setVisibility(View.GONE);
			initWasteItemOverLay();
			// The title shows item 0, which is item_index's starting value, so it matches the
			// first request.
			txt_info.setText(itemTitle[Page_Flag][0]);
			break;
		// Same setup as the case above; these pages differ only in their zoom threshold, 14
		// instead of 9, in onMapStatusChangeFinish.
		case Constant.PAGE_WASTEWATER:
		case Constant.PAGE_SEWAGEPLANT:
		case Constant.PAGE_WASTEAIR:
			img_standard.setVisibility(View.GONE);
			initWasteItemOverLay();
			txt_info.setText(itemTitle[Page_Flag][0]);
			break;
		}
	}

	private void initListener() {
		// Any touch on the map closes the layer and query panels.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				if (mapLayer.getVisibility() == View.VISIBLE) {
					mapLayer.setVisibility(View.GONE);
				}
				if (mapChaxun.getVisibility() == View.VISIBLE) {
					mapChaxun.setVisibility(View.GONE);
				}
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				// A tap on empty map closes any open popup.
				mBaiduMap.hideInfoWindow();
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			public void onMapLongClick(LatLng point) {

			}
		});
		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
			public void onMapDoubleClick(LatLng point) {

			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			public void onMapStatusChangeStart(MapStatus status) {
			}

			// Reads the zoom once a pan or zoom ends and redraws only when it crosses the page's
			// threshold, clearing the map and rebuilding markers from the cached list without a
			// new request. Example on the air page: going from zoom 11 to 13 sets ismoretext and
			// redraws with names, and going back to 12 removes them; moving within one side
			// redraws nothing.
			public void onMapStatusChangeFinish(MapStatus status) {
				float zoom = mBaiduMap.getMapStatus().zoom;
				switch (Page_Flag) {
				case Constant.PAGE_AIR:// ********************************环境空气自动监测**********************************
					if (zoom >= 12.5 && !ismoretext) {
						mBaiduMap.clear();
						ismoretext = true;
						// itemflag picks the drawer: 0 and 1 are single pollutants, 2 and 3 go to
						// the AQI drawer.
						switch (itemflag) {
						case 0:
						case 1:
							SetAirItemData();
							break;
						case 2:
						case 3:
							SetAQIData();
							break;
						}

					}
					if (zoom < 12.5 && ismoretext) {
						mBaiduMap.clear();
						ismoretext = false;
						switch (itemflag) {
						case 0:
						case 1:
							SetAirItemData();
							break;
						case 2:
						case 3:
							SetAQIData();
							break;
						}
					}
					break;
				case Constant.PAGE_SURFACEWATER:// ********************************集中式废水**********************************
				case Constant.PAGE_DRINKWATER:// ********************************集中式废水**********************************
					// Water pages switch at 9, the same value as the starting zoom set in
					// onActivityCreated, so a status change ending there shows names.
					if (zoom >= 9.00f && !ismoretext) {
						mBaiduMap.clear();
						ismoretext = true;
						SetWasteItemData();
					}
					if (zoom < 9.00f && ismoretext) {
						mBaiduMap.clear();
						ismoretext = false;
						SetWasteItemData();
					}
					break;
				case Constant.PAGE_WASTEWATER:
				case Constant.PAGE_SEWAGEPLANT:
				case Constant.PAGE_WASTEAIR:
					if (zoom >= 14.00f && !ismoretext) {
						mBaiduMap.clear();
						ismoretext = true;
						SetWasteItemData();
					}
					if (zoom < 14.00f && ismoretext) {
						mBaiduMap.clear();
						ismoretext = false;
						SetWasteItemData();
					}
					break;
				}
			}

			public void onMapStatusChange(MapStatus status) {

			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				switch (Page_Flag) {
				case Constant.PAGE_AIR:// ********************************环境空气自动监测**********************************
					// A fresh popup view is inflated for each tap, so values set for one marker
					// never carry into the next.
					viewPop = getActivity().getLayoutInflater().inflate(
							R.layout.pop_air_layout, null);
					initAir(marker);
					break;
				case Constant.PAGE_SURFACEWATER:// ********************************集中式废水**********************************
				case Constant.PAGE_DRINKWATER:// ********************************集中式废水**********************************
				case Constant.PAGE_WASTEWATER:
				case Constant.PAGE_SEWAGEPLANT:
				case Constant.PAGE_WASTEAIR:
					viewPop = getActivity().getLayoutInflater().inflate(
							R.layout.pop_waste, null);
					initWaste(marker);
					break;
				}
				return false;
			}
		});

		// These lookups use getView(), so initListener needs the fragment's view to exist;
		// onActivityCreated is called after onCreateView has returned it.
		mapLayer = (LinearLayout) getView().findViewById(
				R.id.map_layer_container);
		mapChaxun = (LinearLayout) getView().findViewById(
				R.id.map_chaxun_container);

		showLayerButton = (ImageButton) getView().findViewById(
				R.id.baidu_map_layer);
		showSearchButton = (ImageButton) getView().findViewById(
				R.id.baidu_map_chaxun);
		plainLayerButton = (ImageView) getView().findViewById(
				R.id.baidu_map_plain);
		satelliteLayerButton = (ImageView) getView().findViewById(
				R.id.baidu_map_satellite);
		locButton = (ImageButton) getView().findViewById(R.id.baidu_my_location);

		img_standard = (ImageView) getView().findViewById(R.id.img_standard);
		txt_info = (TextView) getView().findViewById(R.id.txt_info);

		listview_chaxun = (ListView) getView().findViewById(
				R.id.dtcx_listview_chaxun);
		// Items come from getData for the current Page_Flag; a list position is used directly as
		// the column in itemTitle and itemcode.
		listview_chaxun.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.xxcx_chaxun_item, getData()));

		listview_chaxun
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Closes the open popup, whose values belong to the previously picked
						// item.
						mBaiduMap.hideInfoWindow();
						item_index = position;
						txt_info.setText(itemTitle[Page_Flag][item_index]);
						switch (Page_Flag) {
						case Constant.PAGE_AIR:// ********************************环境空气自动监测**********************************
							// Positions 0 to 5 reload one pollutant through initAirItemOverLay,
							// and only O3 at position 2 gets itemflag 1 for its 8-hour label.
							// Position 6 returns to the AQI view with its legend image.
							switch (position) {
							case 0:
								itemflag = 0;
								img_standard.setVisibility(View.GONE);
								initAirItemOverLay(position);
								break;
							case 1:
								itemflag = 0;
								img_standard.setVisibility(View.GONE);
								initAirItemOverLay(position);
								break;
							case 2:
								itemflag = 1;
								img_standard.setVisibility(View.GONE);
								initAirItemOverLay(position);
								break;
							case 3:
								itemflag = 0;
								img_standard.setVisibility(View.GONE);
								initAirItemOverLay(position);
								break;
							case 4:
								itemflag = 0;
								img_standard.setVisibility(View.GONE);
								initAirItemOverLay(position);
								break;
							case 5:
								itemflag = 0;
								img_standard.setVisibility(View.GONE);
								initAirItemOverLay(position);
								break;
							case 6:
								itemflag = 2;
								img_standard
										.setImageResource(R.drawable.standard_air);
								img_standard.setVisibility(View.VISIBLE);
								initAQIOverLay();
								break;
							}
							break;
						case Constant.PAGE_SURFACEWATER:// ********************************集中式废水**********************************
						case Constant.PAGE_DRINKWATER:// ********************************集中式废水**********************************
						case Constant.PAGE_WASTEWATER:
						case Constant.PAGE_SEWAGEPLANT:
						case Constant.PAGE_WASTEAIR:
							// Waste pages reload with the new item_index, which PostWasteItemData
							// reads.
							initWasteItemOverLay();
							break;
						}

						mapChaxun.setVisibility(View.GONE);
					}
				});

		// One click handler for five buttons, chosen by view id. The layer and query panels
		// exclude each other: opening one closes the other, and pressing the same button again
		// closes its panel.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.baidu_map_layer:
					if (mapLayer.getVisibility() == View.GONE) {
						mapLayer.setVisibility(View.VISIBLE);
						mapChaxun.setVisibility(View.GONE);
					} else {
						mapLayer.setVisibility(View.GONE);
					}
					break;
				case R.id.baidu_map_chaxun:
					if (mapChaxun.getVisibility() == View.GONE) {
						mapChaxun.setVisibility(View.VISIBLE);
						mapLayer.setVisibility(View.GONE);
					} else {
						mapChaxun.setVisibility(View.GONE);
					}
					break;
				// The plain and satellite buttons swap their selected images and set the map type
				// to match.
				case R.id.baidu_map_plain:
					plainLayerButton
							.setImageResource(R.drawable.map_mode_plain_selected);
					satelliteLayerButton
							.setImageResource(R.drawable.map_mode_satellite_normal);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					break;
				case R.id.baidu_map_satellite:
					plainLayerButton
							.setImageResource(R.drawable.map_mode_plain_normal);
					satelliteLayerButton
							.setImageResource(R.drawable.map_mode_satellite_selected);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					break;
				case R.id.baidu_my_location:
					// Starting the client and setting isRequest makes the next fix recenter the
					// map even after the first fix has been handled.
					mLocClient.start();
					isRequest = true;
					mLocClient.requestLocation();
					Toast.makeText(getActivity(), "正在定位…", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		};

		showLayerButton.setOnClickListener(onClickListener);
		showSearchButton.setOnClickListener(onClickListener);
		plainLayerButton.setOnClickListener(onClickListener);
		satelliteLayerButton.setOnClickListener(onClickListener);
		locButton.setOnClickListener(onClickListener);
	}

	/**
	 * Builds the query list labels for the page; a Page_Flag no case matches, such as -1, gives an
	 * empty list. The order has to match the itemTitle and itemcode rows, since a list position
	 * indexes them.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		switch (Page_Flag) {
		case Constant.PAGE_AIR:// ********************************环境空气自动监测**********************************
			data.add("PM2.5");
			data.add("NO2");
			data.add("O3");
			data.add("PM10");
			data.add("SO2");
			data.add("CO");
			data.add("AQI");
			break;
		case Constant.PAGE_SURFACEWATER:// ********************************集中式废水**********************************
			data.add("CODMn");
			data.add("COD");
			data.add("氨氮");
			break;
		case Constant.PAGE_DRINKWATER:// ********************************集中式废水**********************************
			data.add("CODMn");
			data.add("氨氮");
			break;
		case Constant.PAGE_WASTEWATER:
		case Constant.PAGE_SEWAGEPLANT:
			data.add("COD");
			data.add("氨氮");
			break;
		case Constant.PAGE_WASTEAIR:
			data.add("SO2");
			data.add("NOx");
			break;
		}
		return data;
	}

	/**
	 * 百度地图控制
	 */
	@Override
	public void onPause() {
		// The map view follows the fragment's lifecycle through these calls.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);

		// Nulling mMapView after destroy makes onReceiveLocation drop fixes that arrive later.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			// Direction is the fixed value 100 rather than a measured heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix, or one asked for by the button, moves the camera; later periodic
			// fixes just update the location dot.
			if (isRequest || isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

				isRequest = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// ***************************************获取空气质量数据加载点位信息*******************************************
	private class AirItemCallBackListener implements DoHttpRequest.CallbackListener {
		// The activity that showed dialog 259; getActivity() is null once the fragment is detached.
		private final Activity activity = getActivity();

		@Override
		public void callBack(String result) {
			// Markers are drawn only while the fragment is added; otherwise only the dialog goes.
			if (isAdded()) {
				SetAirItemData();
			} else {
				activity.removeDialog(259);
			}
		}
	}

	/**
	 * Loads one pollutant for the stations in stcode and redraws it. The endpoint depends on
	 * SzsbActivity.Flag, and for "DOWN" the parsed station names are also replaced by
	 * getDetailPName.
	 */
	private void initAirItemOverLay(int index) {
		// Dialog id 259 is removed in the Set...Data methods when drawing starts, or by the
		// callback once the fragment is detached.
		getActivity().showDialog(259);
		String url = "";
		if (SzsbActivity.Flag.equals("DOWN")) {
			url = "/AirService/GetDownMapItem";
		} else {
			url = "/AirService/GetAirDeployHours";
		}
		DoHttpRequest request = new DoHttpRequest(
				0, url, PostAirItemData(index),
				new AirItemCallBackListener(), getActivity(),
				new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String result) {
						// Parsed into the shared list that SetAirItemData and the zoom redraws
						// read; the map is cleared so only markers from this list remain once
						// drawing runs.
						Type type = new TypeToken<List<SubStationModel>>() {
						}.getType();
						AirSubStationList = JsonHelper
								.parseObject(result, type);
						if (SzsbActivity.Flag.equals("DOWN")) {
							getDetailPName(AirSubStationList);
						}

						mBaiduMap.clear();
					}
				}, null);
		ThreadPoolUtils.execute(request);
	}

	/**
	 * Keeps only stations whose name occurs inside one of the category strings; with category null
	 * or empty the list is left as it is. Matches go into temp first because the list itself is
	 * cleared and refilled from it, and a station matched by two categories is added twice.
	 */
	private void getDownTown(List<SubStationModel> list) {

		if (category != null && category.length > 0) {
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < category.length; j++) {
					if (category[j].contains(list.get(i).strPName)) {
						temp.add(list.get(i));
					}
				}
			}
			System.out.println(temp.size());
			list.clear();
			list.addAll(temp);
		}
	}

	/**
	 * Example: with Page_Flag 1 and index 0 this sends strItem "132" together with the five codes
	 * in stcode.
	 */
	private List<BasicNameValuePair> PostAirItemData(int index) {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("strStCode", stcode));
		postData.add(new BasicNameValuePair("strItem", itemcode[Page_Flag][index]));
		return postData;
	}

	/**
	 * Draws one marker per station with coordinates, all in the first color. The title has three
	 * "|" parts that initAir shows as name and item, 1-hour average and longer average, e.g. with
	 * itemflag 0: "A  PM2.5|最近１小时平均值：    35μg/m3|最近２４小时平均值：40μg/m3".
	 */
	private void SetAirItemData() {
		getActivity().removeDialog(259);
		// A null list, for example when nothing was parsed, becomes empty so nothing is drawn.
		if (AirSubStationList == null)
			AirSubStationList = new ArrayList<SubStationModel>();
		if (AirSubStationList.size() > 0) {
			int rectcolor = colorArr[0];
			int textcolor = R.color.gray2;
			for (SubStationModel subStation : AirSubStationList) {
				// Stations with a missing or blank coordinate are skipped; a coordinate that is
				// not a number makes parseDouble throw NumberFormatException.
				if (subStation.strLongitued == null
						|| subStation.strLongitued.equals("")
						|| subStation.strLatitude == null
						|| subStation.strLatitude.equals(""))
					continue;
				double longitude = Double.parseDouble(subStation.strLongitued);
				double latitude = Double.parseDouble(subStation.strLatitude);
				MarkerOptions overlay = new MarkerOptions();
				overlay.position(new LatLng(latitude, longitude));

				String title = "";
				if (itemflag == 0) {
					title = subStation.strPName + "  " + subStation.strItemName
							+ "|" + itemtime1[0] + subStation.strHourAvg
							+ "μg/m3|" + itemtime1[1] + subStation.strValueAvg
							+ "μg/m3";
				} else {
					title = subStation.strPName + "  " + subStation.strItemName
							+ "|" + itemtime2[0] + subStation.strHourAvg
							+ "μg/m3|" + itemtime2[1] + subStation.strValueAvg
							+ "μg/m3";
				}

				overlay.title(title);
				// Below the zoom threshold the icon shows only the value; past it the station name
				// is drawn above the value.
				if (!ismoretext)
					overlay.icon(drawTextAtDrawable(rectcolor, textcolor,
							subStation.strHourAvg));
				else
					overlay.icon(drawMoreTextAtDrawable(rectcolor, textcolor,
							subStation.strHourAvg, subStation.strPName));

				mBaiduMap.addOverlay(overlay);
			}
		}
	}

	// ***************************************获取空气质量AQI数据加载点位信息*******************************************
	private class AQICallBackListener implements DoHttpRequest.CallbackListener {
		private final Activity activity = getActivity();

		@Override
		public void callBack(String result) {
			if (isAdded()) {
				SetAQIData();
			} else {
				activity.removeDialog(259);
			}
		}
	}

	/**
	 * Loads the AQI for every station, sending strStCode "0" from PostAQIData; the endpoint
	 * depends on SzsbActivity.Flag. Unlike the item path, the name replacement for "DOWN" runs in
	 * SetAQIData.
	 */
	private void initAQIOverLay() {

		String url = "";
		if (SzsbActivity.Flag.equals("DOWN")) {
			url = "/AirService/Sub_MapTips_Down";
		} else {
			url = "/AirService/Sub_MapTips";
		}

		getActivity().showDialog(259);
		DoHttpRequest request = new DoHttpRequest(
				0, url, PostAQIData(),
				new AQICallBackListener(), getActivity(),
				new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String result) {
						Type type = new TypeToken<List<SubStationModel>>() {
						}.getType();
						AirSubStationList = JsonHelper
								.parseObject(result, type);
						mBaiduMap.clear();
					}
				}, null);
		ThreadPoolUtils.execute(request);
	}

	private List<BasicNameValuePair> PostAQIData() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("strStCode", "0"));
		return postData;
	}

	/**
	 * 将点位名称替换为显示名称
	 * @param list 
	 */
	private void getDetailPName(List<SubStationModel> list) {
		for (int i = 0; i < list.size(); i++) {
			SubStationModel model = list.get(i);
			if (model.strPName.equals("军分区")) {
				model.strPName = "兰山金雀山";
			} else if (model.strPName.equals("临沂大学")) {
				model.strPName = "兰山街道";
			} else if (model.strPName.equals("鲁南制药厂")) {
				model.strPName = "兰山银雀山";
			} else if (model.strPName.equals("河东区政府")) {
				model.strPName = "河东九曲";
			} else if (model.strPName.equals("新光毛纺厂")) {
				model.strPName = "罗庄街道";
			} else if (model.strPName.equals("临沂经济开发区")) {
				model.strPName = "经济芝麻墩";
			} else if (model.strPName.equals("洪福酒业")) {
				model.strPName = "罗庄盛庄";
			} else if (model.strPName.equals("南坛新区")) {
				model.strPName = "兰山柳青";
			} else if (model.strPName.equals("高新区翠湖嘉园")) {
				model.strPName = "高新区驻地";
			} else if (model.strPName.equals("高新区桑莱斯")) {
				model.strPName = "高新马厂湖";
			}
		}

	}

	/**
	 * Draws AQI markers from AirSubStationList. With itemflag 2 the title has four parts: name,
	 * AQI, level and main pollutant. Otherwise it has six, ending with the advice text and the
	 * level index that initAir parses to pick an Image_ID entry.
	 */
	private void SetAQIData() {
		try {
			// Any exception from removing the dialog is ignored so that drawing still goes on.
			getActivity().removeDialog(259);
		} catch (Exception e) {

		}

		if (AirSubStationList == null)
			AirSubStationList = new ArrayList<SubStationModel>();
		if (SzsbActivity.Flag.equals("DOWN")) {
			getDetailPName(AirSubStationList);
		}
		if (AirSubStationList.size() > 0) {
			int rectcolor = colorArr[0];
			int textcolor = R.color.gray2;
			for (SubStationModel subStation : AirSubStationList) {
				if (subStation.strLongitued == null
						|| subStation.strLongitued.equals("")
						|| subStation.strLatitude == null
						|| subStation.strLatitude.equals(""))
					continue;
				double longitude = Double.parseDouble(subStation.strLongitued);
				double latitude = Double.parseDouble(subStation.strLatitude);
				MarkerOptions overlay = new MarkerOptions();
				overlay.position(new LatLng(latitude, longitude));

				String title = "";
				if (itemflag == 2) {
					title = subStation.strPName + "  AQI指数|空气质量指数AQI："
							+ subStation.strAQI + "|空气质量等级：      "
							+ subStation.strSTA + "|首要污染物：          "
							+ subStation.strPollutants;
					if (subStation.strLevel.equals("Ⅰ")) {// 优
						rectcolor = colorArr[0];
					}
					if (subStation.strLevel.equals("Ⅱ")) {// 良
						rectcolor = colorArr[1];
					}
					if (subStation.strLevel.equals("Ⅲ")) {// 轻度
						rectcolor = colorArr[2];
					}
					if (subStation.strLevel.equals("Ⅳ")) {// 中度
						rectcolor = colorArr[3];
					}
					if (subStation.strLevel.equals("Ⅴ")) {// 重度
						rectcolor = colorArr[4];
					}
					if (subStation.strLevel.equals("Ⅵ")) {// 严重
						rectcolor = colorArr[5];
					}
					if (subStation.strLevel.equals("--")) {// 未知
						rectcolor = colorArr[0];
					}
				} else {
					title = subStation.strPName + "  点位|最近１小时AQI指数："
							+ subStation.strAQI + "|首要污染物：              "
							+ subStation.strPollutants + "|出行建议：|";
					String cxjy = "";
					if (subStation.strLevel.equals("Ⅰ")) {// 优
						cxjy = CXJY[0] + "|0";
						rectcolor = colorArr[0];
					}
					if (subStation.strLevel.equals("Ⅱ")) {// 良
						cxjy = CXJY[1] + "|1";
						rectcolor = colorArr[1];
					}
					if (subStation.strLevel.equals("Ⅲ")) {// 轻度
						cxjy = CXJY[2] + "|2";
						rectcolor = colorArr[2];
					}
					if (subStation.strLevel.equals("Ⅳ")) {// 中度
						cxjy = CXJY[3] + "|3";
						rectcolor = colorArr[3];
					}
					if (subStation.strLevel.equals("Ⅴ")) {// 重度
						cxjy = CXJY[4] + "|4";
						rectcolor = colorArr[4];
					}
					if (subStation.strLevel.equals("Ⅵ")) {// 严重
						cxjy = CXJY[5] + "|5";
						rectcolor = colorArr[5];
					}
					if (subStation.strLevel.equals("--")) {// 未知
						// An unknown level appends index -1, which initAir reads as no image.
						cxjy = "--|-1";
						rectcolor = colorArr[0];
					}
					title = title + cxjy;
				}

				overlay.title(title);
				overlay.icon(drawMoreTextAtDrawable(rectcolor, textcolor,
						subStation.strAQI, subStation.strPName));

				if (!ismoretext)
					overlay.icon(drawTextAtDrawable(rectcolor, textcolor,
							subStation.strAQI));
				else
					overlay.icon(drawMoreTextAtDrawable(rectcolor, textcolor,
							subStation.strAQI, subStation.strPName));

				mBaiduMap.addOverlay(overlay);
			}
		}
	}

	// ***************************************获取集中式废水数据加载点位信息*******************************************
	private class WasteItemCallBackListener implements DoHttpRequest.CallbackListener {
		private final Activity activity = getActivity();

		@Override
		public void callBack(String result) {
			if (isAdded()) {
				SetWasteItemData();
			} else {
				activity.removeDialog(259);
			}
		}
	}

	/**
	 * Loads the current item, item_index, for all stations of this page type through one endpoint,
	 * sending the page type as p_subtype.
	 */
	private void initWasteItemOverLay() {
		getActivity().showDialog(259);
		DoHttpRequest request = new DoHttpRequest(
				0, "/WASubInfo/GetWasteRealForMap",
				PostWasteItemData(), new WasteItemCallBackListener(),
				getActivity(), new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String result) {
						Type type = new TypeToken<List<WasteForMapModel>>() {
						}.getType();
						WasteSubStationList = JsonHelper
								.parseObject(result, type);
						mBaiduMap.clear();
					}
				}, null);
		ThreadPoolUtils.execute(request);
	}

	/**
	 * Example: Page_Flag 2 with item_index 1 sends p_subtype "2" and p_item_codes "316".
	 */
	private List<BasicNameValuePair> PostWasteItemData() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("p_subtype", String
				.valueOf(Page_Flag)));
		postData.add(new BasicNameValuePair("p_item_codes",
				itemcode[Page_Flag][item_index]));
		return postData;
	}

	/**
	 * Draws one marker per station with coordinates, showing the value rounded to one decimal and
	 * flagging values above the standard. Example: value "12.34" and standard "10" give "12.3",
	 * which exceeds 10, so the text turns chaobiao and the multiple is (12.3 - 10) / 10 = 0.23,
	 * shown as "0.23". The title reads name|item|date|12.3|10|0.23, six parts initWaste reads by
	 * position.
	 */
	private void SetWasteItemData() {
		getActivity().removeDialog(259);
		if (WasteSubStationList == null)
			WasteSubStationList = new ArrayList<WasteForMapModel>();
		if (WasteSubStationList.size() > 0) {
			int rectcolor = colorArr[0];
			for (WasteForMapModel subStation : WasteSubStationList) {

				// Reset for each station, so only stations over their standard get the alert
				// color.
				int textcolor = R.color.gray2;
				if (subStation.longitude == null
						|| subStation.longitude.equals("")
						|| subStation.latitude == null
						|| subStation.latitude.equals(""))
					continue;
				double longitude = Double.parseDouble(subStation.longitude);
				double latitude = Double.parseDouble(subStation.latitude);
				MarkerOptions overlay = new MarkerOptions();
				overlay.position(new LatLng(latitude, longitude));

				String value = "";
				// A missing value or standard becomes "--", and then no multiple is computed: cbbs
				// stays "--", which initWaste treats as not exceeded.
				if (subStation.value != null && !subStation.value.equals(""))
					value = String.format("%.1f", Double.valueOf(subStation.value));// 保留一位小数，四舍五入
				else
					value = "--";

				String standard = "";
				if (subStation.standard != null
						&& !subStation.standard.equals(""))
					standard = subStation.standard;
				else
					standard = "--";

				String cbbs = "--";
				// The comparison uses the rounded value, so a raw 10.04 against a standard of 10
				// becomes 10.0 and is not flagged.
				if (!value.equals("--") && !standard.equals("--")) {
					double svalue = Double.valueOf(value);
					double sstandard = Double.valueOf(standard);
					if (svalue > sstandard) {
						textcolor = R.color.chaobiao;
						cbbs = String.format("%.2f",
								Double.valueOf((svalue - sstandard)
										/ sstandard));
					}
				}

				String title = subStation.pname + "|"
						+ itemname[Page_Flag][item_index] + "|" + subStation.date
						+ "|" + value + "|" + standard + "|" + cbbs;
				overlay.title(title);

				if (!ismoretext)
					overlay.icon(drawTextAtDrawable(rectcolor, textcolor, value));
				else
					overlay.icon(drawMoreTextAtDrawable(rectcolor, textcolor,
							value, subStation.pname));

				mBaiduMap.addOverlay(overlay);
			}
		}
	}

	/**
	 * 在图标上绘制文本
	 * 
	 * @param text
	 */
	private BitmapDescriptor drawTextAtDrawable(int rectcolor, int textcolor,
			String text) {
		// Sizes the bitmap at 1.5 times the text width and the text size, fills it with a rounded
		// rectangle in rectcolor and centers the text in white. Example: 42 px text that measures
		// 40 px gives a 60 x 63 bitmap, with the text starting at x 10 and its baseline at y 52,
		// (63 + 42) / 2.
		Paint paint = new Paint();

		// 14 dp converted to pixels for the screen, so icon size follows display density.
		int textsize = UtilTool.dip2px(getActivity(), 14f);
		paint.setTextSize(textsize);

		int textwidth = (int) paint.measureText(text);
		int x = (int) (textwidth * 1.5);
		int y = (int) (textsize * 1.5);

		Bitmap newbit = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbit);

		paint.setColor(getActivity().getResources().getColor(rectcolor));
		RectF rect = new RectF(0, 0, x, y);
		canvas.drawRoundRect(rect, 10f, 10f, paint);

		paint.setColor(getActivity().getResources().getColor(R.color.white));
		canvas.drawText(text, (x - textwidth) / 2, (y + textsize) / 2, paint);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return BitmapDescriptorFactory.fromBitmap(newbit);
	}

	/**
	 * 绘制数值和点位名称
	 * 
	 * @param value
	 */
	private BitmapDescriptor drawMoreTextAtDrawable(int rectcolor,
			int textcolor, String value, String pname) {
		// Draws the station name in a row of height textsize above a rounded box holding the
		// value. Example: textsize 42, value 40 px wide, name 120 px wide gives x1 60, y1 63, x2
		// 120, a 120 x 105 bitmap, a box from (30, 42) to (90, 105), the value at x 40 with
		// baseline 94, and the name at x 0 with baseline 42.
		Paint paint = new Paint();

		int textsize = UtilTool.dip2px(getActivity(), 14f);
		paint.setTextSize(textsize);

		int valuetextwidth = (int) paint.measureText(value);
		int x1 = (int) (paint.measureText(value) * 1.5);
		int y1 = (int) (textsize * 1.5);

		paint.setTextSize(textsize);

		int nametextwidth = (int) paint.measureText(pname);
		int x2 = nametextwidth;
		int y2 = textsize;

		// Wide enough for the wider of the value box and the name, and tall enough for both rows.
		Bitmap newbit = Bitmap.createBitmap(x1 > x2 ? x1 : x2, y1 + y2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbit);

		paint.setColor(getActivity().getResources().getColor(rectcolor));
		RectF rect = new RectF(x1 > x2 ? 0 : (x2 - x1) / 2, y2,
				x1 > x2 ? x1 : (x1 + x2) / 2, y1 + y2);
		canvas.drawRoundRect(rect, 10f, 10f, paint);

		paint.setColor(getActivity().getResources().getColor(textcolor));
		paint.setTextSize(textsize);
		canvas.drawText(value, x1 > x2 ? (x1 - valuetextwidth) / 2
				: (x2 - valuetextwidth) / 2, (y2 * 2 + y1 + textsize) / 2, paint);

		// The name is always black, while the value uses textcolor, so an over-standard waste
		// value shows in the alert color.
		paint.setColor(Color.BLACK);
		canvas.drawText(pname, x1 > x2 ? (x1 - nametextwidth) / 2 : 0, (y2
				+ textsize) / 2, paint);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return BitmapDescriptorFactory.fromBitmap(newbit);
	}

	/**
	 * Fills the air popup from the marker title split on "|"; the limit -1 keeps empty trailing
	 * parts, so positions stay fixed. Parts 0 to 2 are always shown; itemflag 2 adds part 3, and
	 * itemflag 3 shows parts 3 and 4 and parses part 5 as an Image_ID index. The popup is placed
	 * at a -50 offset from the marker and closes when tapped.
	 */
	private void initAir(Marker marker) {
		LinearLayout pop_layout_air = (LinearLayout) viewPop
				.findViewById(R.id.pop_layout_air);
		TextView point_title = (TextView) viewPop.findViewById(R.id.point_title);
		TextView txt_zb1 = (TextView) viewPop.findViewById(R.id.txt_zb1);
		TextView txt_zb2 = (TextView) viewPop.findViewById(R.id.txt_zb2);
		TextView txt_zb3 = (TextView) viewPop.findViewById(R.id.txt_zb3);
		TextView txt_zb4 = (TextView) viewPop.findViewById(R.id.txt_zb4);
		ImageView image = (ImageView) viewPop.findViewById(R.id.image);

		final String[] titleList = marker.getTitle().split("\\|", -1);

		point_title.setText(titleList[0]);
		txt_zb1.setText(titleList[1]);
		txt_zb1.setVisibility(View.VISIBLE);
		txt_zb2.setText(titleList[2]);
		txt_zb2.setVisibility(View.VISIBLE);
		if (itemflag == 2) {
			txt_zb3.setText(titleList[3]);
			txt_zb3.setVisibility(View.VISIBLE);
		}
		if (itemflag == 3) {
			txt_zb3.setText(titleList[3]);
			txt_zb3.setVisibility(View.VISIBLE);
			txt_zb4.setText(titleList[4]);
			txt_zb4.setVisibility(View.VISIBLE);

			int index = Integer.parseInt(titleList[5]);
			if (index > -1) {
				image.setImageResource(Image_ID[index]);
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
			}
		}

		pop_layout_air.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});

		LatLng markerPosition = marker.getPosition();

		mBaiduMap.showInfoWindow(new InfoWindow(viewPop, markerPosition, -50));
	}

	/**
	 * Fills the waste popup from the six title parts. For surface water, item COD is shown as
	 * CODCr, except at station 泺口 where it is shown as CODMn; other pages show the item name as
	 * sent. A multiple other than "--" means the standard was exceeded, so the value is drawn in
	 * dark red through Html.fromHtml.
	 */
	private void initWaste(Marker marker) {
		LinearLayout pop_layout_waste = (LinearLayout) viewPop
				.findViewById(R.id.pop_layout_waste);
		TextView txt_pname = (TextView) viewPop.findViewById(R.id.txt_pname);
		TextView txt_itemname = (TextView) viewPop.findViewById(R.id.txt_itemname);
		TextView txt_date = (TextView) viewPop.findViewById(R.id.txt_date);
		TextView txt_jcz = (TextView) viewPop.findViewById(R.id.txt_jcz);
		TextView txt_bzz = (TextView) viewPop.findViewById(R.id.txt_bzz);
		TextView txt_cbbs = (TextView) viewPop.findViewById(R.id.txt_cbbs);

		final String[] titleList = marker.getTitle().split("\\|", -1);

		txt_pname.setText(titleList[0]);
		if (Page_Flag == Constant.PAGE_SURFACEWATER && titleList[1].equals("COD")
				&& titleList[0].equals("泺口"))
			txt_itemname.setText("CODMn");
		else if (Page_Flag == Constant.PAGE_SURFACEWATER && titleList[1].equals("COD"))
			txt_itemname.setText("CODCr");
		else
			txt_itemname.setText(titleList[1]);

		txt_date.setText(titleList[2]);

		if (!titleList[5].equals("--"))
			txt_jcz.setText(Html.fromHtml("监测值：<font color=#aa0000>"
					+ titleList[3] + "</font>" + unit[Page_Flag]));
		else
			txt_jcz.setText("监测值：" + titleList[3] + unit[Page_Flag]);

		txt_bzz.setText("标准值：" + titleList[4] + unit[Page_Flag]);
		txt_cbbs.setText("超标倍数：" + titleList[5]);

		pop_layout_waste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});

		LatLng markerPosition = marker.getPosition();

		mBaiduMap.showInfoWindow(new InfoWindow(viewPop, markerPosition, -50));
	}
}
