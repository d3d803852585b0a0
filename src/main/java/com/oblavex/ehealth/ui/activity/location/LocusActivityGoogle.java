/*
 * Shows one device's recorded track for a chosen day on a Google Map and replays it as an
 * animation. querylocus clears the view and asks the presenter for the day's points.
 * getLocationSuccess thins them on a pool thread, then copies them into locations on the UI
 * thread, and updateLine draws the markers and the line. queryAddress then fills in addresses in
 * batches. A PlayThread on the pool walks an index through locations through playLine, which posts
 * Handler messages so the map changes run on the main thread. The locations, lineLatlngs and
 * markers lists and the thread's playing and index flags are shared between the two threads.
 */
package com.oblavex.ehealth.ui.activity.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.LocusPresenter;
import com.oblavex.ehealth.mvp.view.ILocusView;
import com.oblavex.ehealth.network.entity.LocationBean;
import com.oblavex.ehealth.network.entity.RealLoactionBean;
import com.oblavex.ehealth.network.request.location.GetRealLoactionRequestInfo;
import com.oblavex.ehealth.network.response.location.GetOrbitResponseInfo;
import com.oblavex.ehealth.network.response.location.GetRealLoactionResponseInfo;
import com.oblavex.ehealth.util.CalculateDistanceUtil;
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.mvp.util.ThreadUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class LocusActivityGoogle extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,ILocusView {

    /**
     * Assigned in initPresenter; used by querylocus for the day's points and by the address
     * lookups.
     */
    LocusPresenter presenter;

    /**
     * Smallest latitude step, in degrees, that playMove takes per animation frame;
     * getXMoveDistance never returns less than this.
     */
    private static final double DISTANCE = 1.0E-5;

    /**
     * Message codes for handler; playLine, playMove and PlayThread post them from a background
     * thread so that every map and view change runs on the main thread.
     */
    private static final int ADD_MARKER = 104;
    private static final int UPDATE_MOVE = 103;
    private static final int CLEAR = 102;
    private static final int FINISH = 101;
    private static final int UPDATE_INFO = 100;
    private static final int SHOW_NEXTADDRESS = 105;
    private static final int TIME_INTERVAL = 80;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and its switch runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroy sets destroyed, messages still queued are dropped so nothing touches
            // the destroyed MapView.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case ADD_MARKER:
                    // playLine packs the index and the bean as Object[]{position, loc}.
                    Object[] objs = (Object[]) msg.obj;
                    int markPosition = (int) objs[0];
                    LocationBean locationBean = (LocationBean) objs[1];
                    Marker marker = addMark(markPosition, locationBean);
                    markers.add(marker);
                    // A fresh polyline through every point played so far is added each time;
                    // earlier polylines stay beneath it until the map is cleared.
                    final PolylineOptions options = new PolylineOptions();
                    options.color(0xFF2BAED9);
                    options.width(8);
                    lineLatlngs.add(locationBean.getGoogleLaLng());
                    options.addAll(lineLatlngs);
                    widget.mapview.getMap().addPolyline(options);
                    break;
                case CLEAR:
                    widget.mapview.getMap().clear();
                    moveMark = null;
                    markers.clear();
                    lineLatlngs.clear();
                    // Frames the whole day again, using the bounds filterPoint2 built, with 100 px
                    // padding; a day must be loaded before playback reaches this.
                    widget.mapview.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
                    break;
                case UPDATE_INFO:
                    final int positionb = (int) msg.obj;
                    // An index past the end, for example 5 with five points (4 < 5), shows an
                    // error instead of indexing locations.
                    if (locations.size() - 1 < positionb) {
                        msgWait(R.string.dontknowerror);
                        break;
                    }
                    playLine(positionb);
                    break;
                case UPDATE_MOVE:
                    LatLng latLng = (LatLng) msg.obj;
                    // The moving marker is created lazily, centred on its position, on the first
                    // UPDATE_MOVE after CLEAR, FINISH or a new load has left moveMark null.
                    if (moveMark == null) {
                        MarkerOptions op = new MarkerOptions();
                        op.position(latLng).icon(meIco).anchor(0.5f, 0.5f);
                        moveMark = widget.mapview.getMap().addMarker(op);
                    }
                    moveMark.setPosition(latLng);
                    break;
                case FINISH:
                    int position = (int) msg.obj;
                    widget.play.setChecked(false);
                    if (moveMark != null) {
                        moveMark.remove();
                        moveMark = null;
                    }
                    // After a full run the index equals locations.size(), which is one past the
                    // seek bar's max of size - 1, so the bar is clamped to its end.
                    widget.progressBar.setProgress(playThread.getIndex());
                    break;
                case SHOW_NEXTADDRESS:
                    int nowPositi = (int) msg.obj;
                    // Guards against a position queued before locations was cleared by a newer
                    // query.
                    if (locations.size() - 1 >= nowPositi) {
                        LocationBean loc = locations.get(nowPositi);
                        if (loc != null) {
                            widget.address.setText(loc.getAddress());
                            widget.time.setText(loc.getTime());
                            widget.progressBar.setProgress(nowPositi);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Points for the current day, in time order. They are filled only on the UI thread by
     * filterPoint2 and read from pool threads by PlayThread and queryAddress.
     */
    private List<LocationBean> locations;
    /**
     * Coordinates of the drawn line; it stays null until updateLine first runs, and playToPoint
     * and playMove rely on that having happened.
     */
    private List<LatLng> lineLatlngs;

    /**
     * Marker with the meIco icon that moves between points during playback; null whenever it is
     * not on the map.
     */
    private Marker moveMark;

    private BitmapDescriptor meIco;
    private BitmapDescriptor defaultIco;
    private BitmapDescriptor startIco;
    private BitmapDescriptor endIco;

    /**
     * Markers currently on the map; cleared together with the map in CLEAR, resetView and
     * playToPoint.
     */
    private List<Marker> markers;
    /**
     * Bounds of every loaded point, set by filterPoint2 and used to frame the camera in updateLine
     * and CLEAR.
     */
    private LatLngBounds latLngBounds;
    private PlayThread playThread;
    private Widget widget;
    /**
     * Format for the date label above the map.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat dateDormat = new SimpleDateFormat("yyyy-MM-dd ");

    /**
     * Day being shown; it starts as today and is moved by the before and after buttons and by the
     * calendar dialog.
     */
    private Date historyDate;
    /**
     * Built on the first showDatePickDialog call and reused afterwards.
     */
    private Dialog datePickDialog;
    private boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Initialised before any BitmapDescriptorFactory use in initView; a failure is only
            // logged.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.xqx_activity_locus_google);
        widget = new Widget();
        widget.findViews();
        // The MapView needs each lifecycle call forwarded; the activity also forwards onResume,
        // onPause, onDestroy and onSaveInstanceState below.
        widget.mapview.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initPresenter() {
        presenter = new LocusPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // The lists are created before querylocus because resetView clears them.
        locations = new ArrayList<LocationBean>();
        inithead(getString(R.string.louse), null, null);
        markers = new ArrayList<Marker>();
        widget.after.setOnClickListener(this);
        widget.before.setOnClickListener(this);

        historyDate = new Date();
        widget.date.setText(sdf.format(historyDate));
        widget.date.setOnClickListener(this);
        widget.play.setOnCheckedChangeListener(this);

        defaultIco = BitmapDescriptorFactory
                .fromResource(R.drawable.locus_location_default);
        startIco = BitmapDescriptorFactory.fromResource(R.drawable.locus_start2);
        endIco = BitmapDescriptorFactory.fromResource(R.drawable.locus_end2);
        meIco = BitmapDescriptorFactory.fromResource(R.drawable.locus_me);
        // One PlayThread is reused for every run, so its index carries over between plays.
        playThread = new PlayThread();
        querylocus();

        widget.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Programmatic setProgress calls from the handler and resetPlay arrive with
                // fromUser false and are ignored, so only a user drag seeks.
                if (fromUser) {
                    if (!locations.isEmpty()) {
                        stopPlay();
                        // The seek itself runs 200 ms later on the main thread, after stopPlay has
                        // cleared the playing flag; progress is captured as a final value.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playToPoint(progress);
                            }
                        }, 200);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                showDatePickDialog();
                break;
            case R.id.before:
                // Stepping back from today leaves a later day to go to, so the after button is
                // enabled again before moving one day back and reloading.
                if (DateUtils.isOneDay(historyDate, new Date())) {
                    widget.after.setEnabled(true);
                    widget.after.setImageResource(R.drawable.locus_date_right);
                }
                historyDate = DateUtils.getYesterDay(historyDate);
                widget.date.setText(sdf.format(historyDate));
                querylocus();
                break;
            case R.id.after:
                // On today the after button is disabled and nothing is reloaded. Stepping forward
                // onto today leaves the button enabled, and the next press disables it without a
                // reload.
                if (DateUtils.isOneDay(historyDate, new Date())) {
                    widget.after.setEnabled(false);
                    widget.after.setImageResource(R.drawable.locus_right);
                } else {
                    historyDate = DateUtils.getTomorrow(historyDate);
                    widget.date.setText(sdf.format(historyDate));
                    querylocus();
                }

                break;
            default:
                break;
        }
    }

    private void showDatePickDialog() {
        // The calendar view is built only once; later calls just reselect historyDate.
        if (datePickDialog == null) {
            View v = getLayoutInflater().inflate(R.layout.dialog_datepick, null);
            MaterialCalendarView mcv = (MaterialCalendarView) v.findViewById(R.id.calendarView);
            mcv.setDateSelected(historyDate, true);
            mcv.setArrowColor(getResources().getColor(R.color.blue));
            mcv.setSelectionColor(getResources().getColor(R.color.blue));
            mcv.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    historyDate = date.getDate();
                    LocusActivityGoogle.this.widget.date.setText(sdf.format(historyDate));
                    datePickDialog.dismiss();
                    // Choosing today disables the after button and choosing an earlier day enables
                    // it; both branches reload the track.
                    if (DateUtils.isOneDay(historyDate, new Date())) {
                        LocusActivityGoogle.this.widget.after.setEnabled(false);
                        LocusActivityGoogle.this.widget.after.setImageResource(R.drawable.locus_right);
                        querylocus();
                    } else {
                        LocusActivityGoogle.this.widget.after.setEnabled(true);
                        LocusActivityGoogle.this.widget.after.setImageResource(R.drawable.locus_date_right);
                        LocusActivityGoogle.this.widget.date.setText(sdf.format(historyDate));
                        querylocus();
                    }
                }
            });
            // Dates after today and before a fixed earliest day cannot be picked.
            mcv.state().edit()
                    .setMaximumDate(new Date())
                    .setMinimumDate(CalendarDay.from(2016, 4, 3))
                    .commit();
            datePickDialog = new AlertDialog.Builder(this).setView(v).create();
        } else {
            MaterialCalendarView mcv = (MaterialCalendarView) datePickDialog.findViewById(R.id.calendarView);
            mcv.setDateSelected(historyDate, true);
        }
        datePickDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no points, turning play on shows a message. stopPlay then unchecks the box, which
        // re-enters this listener with isChecked false and only calls stopPlay again.
        if (locations.isEmpty() && isChecked) {
            msgWait(R.string.loucs_nodata);
            stopPlay();
        } else {
            if (isChecked) {
                // If the bar sits on or past the last index it rewinds first; with 10 points,
                // progress 9 ≥ 9 calls playToPoint(0).
                if (widget.progressBar.getProgress() >= locations.size() - 1) {
                    playToPoint(0);
                }
                startPlay();
            } else {
                stopPlay();
            }
        }
    }

    private void startPlay() {
        // While an earlier run is still inside run(), only the playing flag is set again, so the
        // same loop keeps going and no second copy is submitted.
        if (playThread == null || playThread.isPlaying() || playThread.isRunning()) {
            playThread.setPlaying(true);
            return;
        }

        // With fewer than two points there is nothing to animate, so play is unchecked again.
        if (locations.size() < 2) {
            msgWait(R.string.loucs_dataless);
            widget.play.setChecked(false);
        } else {
            // Both flags are set before execution so that a quick second call sees running and
            // takes the early return above.
            playThread.setPlaying(true);
            playThread.setRunning(true);
            ThreadUtils.getPool().execute(playThread);
        }
    }

    private void resetView() {
        // Playback stops before the map and lists are cleared so the thread does not keep reading
        // points from the old day.
        stopPlay();
        widget.mapview.getMap().clear();
        markers.clear();
        locations.clear();

        widget.time.setText("");
        widget.address.setText("");
    }

    @Override
    public void getLocationSuccess(final GetOrbitResponseInfo info) {
        ThreadUtils.getPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread on this response's own list. locations is cleared and
                // refilled on the UI thread, which draws the line and starts the address lookup.
                final List<LocationBean> datas = info.getLocationList();
                // A null or empty response shows the no-data message and leaves the view as
                // resetView left it.
                if (datas == null || datas.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            msgWait(R.string.loucs_nodata);
                        }
                    });
                    return;
                }
                // Same-time pairs are collapsed first, so the angle and cluster checks that follow
                // see one point per timestamp.
                filterPositionOrWifi(datas);
                filterAngle(datas);
                filterOneOneDistance(datas);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locations.clear();
                        filterPoint2(datas);
                        updateLine();
                        try {
                            // An exception while starting the address lookup is only logged; the
                            // line stays drawn.
                            queryAddress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getLocationSuccess(String address) {
        widget.address.setText(address);
    }

    @Override
    public void onPresenterDestroy() {

    }

    /**
     * 查询轨迹信息
     */
    private void querylocus() {
        // The old day's map, lists and playback are cleared before the new request goes out.
        resetView();
        presenter.getLocation(DeviceList.getUser().getImei(), historyDate);
    }

    /**
     * 添加所有位置到地图
     *
     * @param datas 原始数据
     */
    private void addAllPoint(List<LocationBean> datas) {
        // Bounds cover every point, and every point is appended without filtering. An empty list
        // makes build() throw, since no point was included.
        LatLngBounds.Builder boundBuild;
        boundBuild = LatLngBounds.builder();
        for (LocationBean loc : datas) {
            boundBuild.include(loc.getGoogleLaLng());
        }
        latLngBounds = boundBuild.build();
        locations.addAll(datas);
    }

    /**
     * 过滤位置信息
     *
     * @param datas 原始数据
     */
    private void filterPoint(List<LocationBean> datas) {
        // Only the first and last points are added to locations; 5 inputs give points 0 and 4. The
        // loop moves prePoint, preMarkLocation and the bounds over points whose distance is
        // positive, but adds none of them. With one point no bounds are built.
        LatLngBounds.Builder boundBuild;
        boundBuild = LatLngBounds.builder();
        if (datas.size() == 1) {
            locations.add(datas.get(0));
        } else {
            LocationBean prePoint = datas.get(0);
            LocationBean preMarkLocation = datas.get(0);
            locations.add(prePoint);
            boundBuild.include(prePoint.getGoogleLaLng());
            LocationBean bean;
            for (int i = 1; i < datas.size() - 1; i++) {
                bean = datas.get(i);
                double d = CalculateDistanceUtil.getDistance(prePoint.getGoogleLaLng(), bean.getGoogleLaLng());
                if (d > 0) {
                    boundBuild.include(bean.getGoogleLaLng());
                    prePoint = bean;
                    d = CalculateDistanceUtil.getDistance(preMarkLocation.getGoogleLaLng(), bean.getGoogleLaLng());
                    if (d > 0) {
                        preMarkLocation = bean;
                    }
                }
            }
            boundBuild.include(datas.get(datas.size() - 1).getGoogleLaLng());
            latLngBounds = boundBuild.build();
            locations.add(datas.get(datas.size() - 1));
        }
    }

    /**
     * 过滤锐角信息 (给定数据点和给定位置点)
     *
     * @param datas 原始数据
     */
    private void filterAngle(List<LocationBean> datas) {
        List<LocationBean> removePoints = new ArrayList<LocationBean>();
        // For each consecutive triple, the angle at the middle point is measured. Under 45 degrees
        // means the track jumps out and straight back, and the middle point is dropped when it
        // lies within 500 of the first by getDistance and its type is not "1".
        for (int i = 0; i < datas.size() - 2; i++) {
            LocationBean loc = datas.get(i);
            LocationBean nexLocation = datas.get(i + 1);
            LocationBean threeLocation = datas.get(i + 2);
            double gapAngle = angle(nexLocation.getGoogleLaLng(), loc.getGoogleLaLng(), threeLocation.getGoogleLaLng());
            if (gapAngle < 45 || gapAngle > 315) {
                if (CalculateDistanceUtil.getDistance(loc.getGoogleLaLng(), nexLocation.getGoogleLaLng()) < 500) {
                    if (!nexLocation.getType().equals("1")) {
                        removePoints.add(nexLocation);
                        // Skips ahead so the next triple starts at threeLocation; for points A B C
                        // D E with B removed, the next check is C D E.
                        i++;
                    }
                }
            }
        }
        // Removals are collected and applied after the loop, so each triple is judged on the
        // unfiltered list.
        datas.removeAll(removePoints);
    }

    /**
     * Planar angle in degrees at cen between the rays to first and second, with latitude and
     * longitude treated as flat x and y. For cen (0,0), first (1,0) and second (0,1) the dot
     * product is 0, so the result is 90. A neighbour equal to cen gives 0/0, so NaN, which fails
     * both comparisons in filterAngle and keeps the point.
     */
    public static double angle(LatLng cen, LatLng first, LatLng second) {
        double ma_x = first.latitude - cen.latitude;
        double ma_y = first.longitude - cen.longitude;
        double mb_x = second.latitude - cen.latitude;
        double mb_y = second.longitude - cen.longitude;
        double v1 = (ma_x * mb_x) + (ma_y * mb_y);
        double ma_val = Math.sqrt(ma_x * ma_x + ma_y * ma_y);
        double mb_val = Math.sqrt(mb_x * mb_x + mb_y * mb_y);
        double cosM = v1 / (ma_val * mb_val);
        double angleAMB = Math.acos(cosM) * 180 / Math.PI;

        return angleAMB;
    }

    /**
     * 时间相同距离,时间相同的情况过滤
     *
     * @param datas 原始数据
     */
    private void filterPositionOrWifi(List<LocationBean> datas) {
        List<LocationBean> removeArray = new ArrayList<LocationBean>();
        // Adjacent points with equal time strings are two fixes for the same moment. The one of
        // type "0" is treated as the station fix (the second one when the first is not "0"). Under
        // 1000 apart, the station fix is dropped, otherwise the other one. Time and type must be
        // non-null.
        for (int i = 0; i < datas.size() - 1; i++) {
            LocationBean firstLoc = datas.get(i);
            LocationBean secondLoc = datas.get(i + 1);

            if (firstLoc.getTime().equals(secondLoc.getTime())) {
                LocationBean stationLoc;
                LocationBean wifiLoc;
                if (firstLoc.getType().equals("0")) {
                    stationLoc = firstLoc;
                    wifiLoc = secondLoc;
                } else {
                    stationLoc = secondLoc;
                    wifiLoc = firstLoc;
                }
                if (CalculateDistanceUtil.getDistance(stationLoc.getGoogleLaLng(), wifiLoc.getGoogleLaLng()) < 1000) {
                    removeArray.add(stationLoc);
                } else {
                    removeArray.add(wifiLoc);
                }
            }
        }
        datas.removeAll(removeArray);
    }

    /**
     * 存在两次及以上连续聚合点的过滤
     *
     * @param datas 原始数据
     */
    private void filterOneOneDistance(List<LocationBean> datas) {
        ArrayList<LocationBean> removePoints = new ArrayList<LocationBean>();
        // When the second and third points both lie within 50 of the first, both are dropped and
        // the first is kept. Triples overlap and removal waits until the end. For A, B, C, D all
        // within 50 of one another, i=0 marks B and C, and i=1 marks C and D, so only A survives.
        for (int i = 0; i < datas.size() - 2; i++) {
            LocationBean firstLocation = datas.get(i);
            LocationBean twoLocation = datas.get(i + 1);
            LocationBean threeLocation = datas.get(i + 2);
            double first2twoLocation = CalculateDistanceUtil.getDistance(firstLocation.getGoogleLaLng(), twoLocation.getGoogleLaLng());
            if (first2twoLocation < 50) {
                double first2threeLocation = CalculateDistanceUtil.getDistance(firstLocation.getGoogleLaLng(), threeLocation.getGoogleLaLng());
                if (first2threeLocation < 50) {
                    removePoints.add(twoLocation);
                    removePoints.add(threeLocation);
                }
            }
        }
        datas.removeAll(removePoints);
    }

    /**
     * 判断给定集合时候处于指定距离(distance)内
     *
     * @param locationBeens 集合数据
     * @param distance      给定距离(单位:m)
     * @return true: 处于 false: 不处于
     */
    private boolean isInArea(List<LocationBean> locationBeens, double distance) {
        // True when every point after the first lies within distance of the first. It checks from
        // the end and stops at the first point outside. A single point gives true; an empty list
        // throws on get(0).
        boolean result = true;
        LatLng start = locationBeens.get(0).getGoogleLaLng();
        for (int j = locationBeens.size() - 1; j > 0; j--) {
            LocationBean loc = locationBeens.get(j);
            if (distance < CalculateDistanceUtil.getDistance(start, loc.getGoogleLaLng())) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 计算经纬度平均值
     *
     * @param locationBeens 原始数据
     * @return 经纬度平均值
     */
    private LatLng caluAvgLangLat(List<LocationBean> locationBeens) {
        // Arithmetic mean of the getLaLng coordinates, not the getGoogleLaLng ones. An empty list
        // gives 0/0, so both averages are NaN.
        double lng = 0, lat = 0;
        for (LocationBean loc : locationBeens) {
            lng += loc.getLaLng().longitude;
            lat += loc.getLaLng().latitude;
        }
        double avgLng = lng / locationBeens.size();
        double avgLat = lat / locationBeens.size();
        LatLng latLng = new LatLng(avgLat, avgLng);
        return latLng;
    }

    /**
     * 保存轨迹点并计算地图显示范围
     *
     * @param datas 原始数据
     */
    private void filterPoint2(List<LocationBean> datas) {
        // Copies every point into locations in order and builds bounds over all of them. A single
        // point is added twice, because first and last are the same bean; the two equal entries
        // share a latitude, which updateLine frames with a fixed zoom.
        if (datas.size() == 0) {
            return;
        }
        LatLngBounds.Builder boundBuild = LatLngBounds.builder();
        LocationBean prePoint = datas.get(0);
        LocationBean preMarkLocation = datas.get(0);
        locations.add(prePoint);
        boundBuild.include(prePoint.getGoogleLaLng());
        for (int i = 1; i < datas.size() - 1; i++) {
            LocationBean bean = datas.get(i);
            prePoint = bean;
            boundBuild.include(prePoint.getGoogleLaLng());
            locations.add(bean);
        }
        boundBuild.include(datas.get(datas.size() - 1).getGoogleLaLng());
        latLngBounds = boundBuild.build();
        locations.add(datas.get(datas.size() - 1));
    }

    /**
     * 停止轨迹播放
     */
    private void stopPlay() {
        // Only the flag is cleared; the thread notices at its next loop check or inside playMove.
        // Unchecking play calls back into onCheckedChanged, which finds the flags already cleared.
        if (playThread != null) {
            if (playThread.isPlaying()) {
                playThread.setPlaying(false);
            }
        }
        if (widget.play.isChecked()) {
            widget.play.setChecked(false);
        }

    }

    /**
     * 查询每个点的地址
     */
    private void queryAddress() {
        // Runs on a pool thread and sends positions in batches, mapping each batch's descriptions
        // back onto locations. The last batch ends with the last point.
        ThreadUtils.getPool().execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });

                Response<GetRealLoactionResponseInfo> mresponseInfo;
                int hand = 0;
                GetRealLoactionRequestInfo info;
                if (locations.size() == 1) {
                    queryBOneAddress();
                } else {
                    List<RealLoactionBean> mlist = new ArrayList<>();
                    info = new GetRealLoactionRequestInfo();
                    info.setUser_phone(Constants.User.getInstance().getTelphone());
                    for (int i = 0; i < locations.size(); i++) {
                        RealLoactionBean realLoactionBean = new RealLoactionBean();
                        realLoactionBean.setLat(locations.get(i).getLat());
                        realLoactionBean.setLng(locations.get(i).getLng());
                        info.getPositions().add(realLoactionBean);
                        info.setCommand("10205");

                        hand++;
                        if (i != 0) {
                            // A batch is sent when i is a multiple of 19 or at the last point. For
                            // 45 points: i=19 sends points 0 to 19 (20 positions), i=38 sends 20
                            // to 38 (19), and i=44 sends 39 to 44 (6).
                            if (i % 19 == 0 || hand == locations.size()) {
                                try {
                                    // The synchronous call blocks this pool thread. If it throws,
                                    // a dialog is shown whose confirm button closes the activity.
                                    mresponseInfo = presenter.getRealLocationSync(info);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideProgress();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new SweetAlertDialog(LocusActivityGoogle.this, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText(LocusActivityGoogle.this.getString(R.string.loucs_longtime))
                                                    .setConfirmText(LocusActivityGoogle.this.getString(R.string.txt_ok))
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    LocusActivityGoogle.this.finish();
                                                }
                                            })
                                                    .show();
                                        }
                                    });
                                    return;
                                }
                                GetRealLoactionResponseInfo addresInfo = mresponseInfo.body();
                                List<RealLoactionBean> result = addresInfo == null ? null : addresInfo.getLocationList();
                                // The first empty or -1 result in the process shows a toast and
                                // closes the activity; later ones, counted by the static
                                // mServiceRequestErrorTime, only rewind playback.
                                if (result == null || result.isEmpty() || addresInfo.getResult() == -1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            if (mServiceRequestErrorTime < 1) {
                                                mServiceRequestErrorTime += 1;
                                                toast(R.string.loucs_longtime);
                                                LocusActivityGoogle.this.finish();
                                            } else {
                                                resetPlay();
                                            }

                                        }
                                    });
                                    return;
                                }
                                mlist.addAll(result);
                                for (int j = 0; j < result.size(); j++) {
                                    try {
                                        RealLoactionBean bean = result.get(j);
                                        // Results are assumed to follow request order and to end
                                        // at i. At i=38 with 19 results, j=0 maps to index 20. A
                                        // failure on one element is logged and skipped.
                                        LocationBean bean1 = locations.get(i - result.size() + 1 + j);
                                        bean1.setAddress(bean.getDesc());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Positions are cleared after each send so the next batch starts
                                // empty.
                                info.getPositions().clear();

                            }
                        }

                    }
                    // Once every batch is done, the labels show the first point and playback
                    // rewinds to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            hideProgress();
                            if (!locations.isEmpty()) {
                                widget.address.setText(locations.get(0).getAddress());
                                widget.time.setText(locations.get(0).getTime());
                                resetPlay();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Static, so the count lasts across activity instances for the whole process, and only the
     * first failure closes the screen.
     */
    private static int mServiceRequestErrorTime = 0;

    private void resetPlay() {
        // Drops queued animation and marker messages so a stale step does not draw after the
        // rewind; setProgress(0) reaches the seek listener with fromUser false, so it is ignored.
        handler.removeMessages(UPDATE_MOVE);
        handler.removeMessages(ADD_MARKER);
        if (playThread != null) {
            playThread.setIndex(0);
        }
        widget.progressBar.setProgress(0);
    }

    /**
     * 当只有一个点的时候
     */
    private void queryBOneAddress() {
        // Reached from queryAddress's pool thread. Coordinates from getLaLng are sent as strings,
        // and the presenter's asynchronous call is used instead of the batch path.
        LocationBean locationBean = locations.get(0);
        GetRealLoactionRequestInfo info = new GetRealLoactionRequestInfo();
        info.setUser_phone(Constants.User.getInstance().getTelphone());
        RealLoactionBean bean = new RealLoactionBean();
        bean.setLng(locationBean.getLaLng().longitude + "");
        bean.setLat(locationBean.getLaLng().latitude + "");
        info.getPositions().add(bean);
        presenter.getRealLocation(info);
    }

    /**
     * 更新折现坐标数据 更新所有标记点
     */
    private void updateLine() {
        // A new line list is built from every point, and each point gets a marker from addMark,
        // whose start and end icons depend on the index.
        lineLatlngs = new ArrayList<LatLng>();

        for (int i = 0; i < locations.size(); i++) {
            LocationBean markLoc = locations.get(i);
            lineLatlngs.add(markLoc.getGoogleLaLng());
            Marker mark = null;
            for (Marker marker : markers) {
                if (CalculateDistanceUtil.getDistance(markLoc.getGoogleLaLng(), marker.getPosition()) < 0) {
                    mark = marker;
                    break;
                }
            }
            if (mark == null) {
                mark = addMark(i, markLoc);
            }
            markers.add(mark);
        }

        final PolylineOptions options = new PolylineOptions();
        options.color(0xFF2BAED9);
        options.width(8);

        // Seek bar values are indexes into locations; 10 points give a max of 9.
        widget.progressBar.setMax(locations.size() - 1);

        // Two points sharing a latitude, such as the doubled single point from filterPoint2, get a
        // line of one point and a camera centred there at zoom 16 instead of the bounds.
        if (lineLatlngs.size() == 2 && lineLatlngs.get(0).latitude == lineLatlngs.get(1).latitude) {
            widget.mapview.getMap().addPolyline(options.add(lineLatlngs.get(0)));
            widget.mapview.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lineLatlngs.get(0), 16.0f, 0.0f, 0.0f)));
        } else {
            widget.mapview.getMap().addPolyline(options.addAll(lineLatlngs));
            widget.mapview.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
        }
    }

    /**
     * 实现拖拽功能
     */
    private void playToPoint(int point) {
        // Runs on the main thread. The map is redrawn up to the target: the line and markers from
        // point 0 through the target, and the moving marker on it.
        playThread.setPlaying(false);
        LocationBean targetLoc = locations.get(point);

        widget.mapview.getMap().clear();
        markers.clear();
        lineLatlngs.clear();

        for (int i = 0; i < locations.size(); i++) {
            LocationBean loc = locations.get(i);
            lineLatlngs.add(loc.getGoogleLaLng());
            // The target is found again by equals, so with equal beans the first match sets point
            // and ends both loops.
            if (loc.equals(targetLoc)) {
                point = i;
                break;
            }
        }

        final PolylineOptions options = new PolylineOptions();

        options.color(0xFF2BAED9);
        options.width(8);

        widget.mapview.getMap().addPolyline(options.addAll(lineLatlngs));

        Marker marker;

        for (int i = 0; i < locations.size(); i++) {
            LocationBean markPoint = locations.get(i);
            marker = addMark(i, markPoint);
            markers.add(marker);
            if (markPoint.equals(targetLoc)) {
                break;
            }
        }

        MarkerOptions op = new MarkerOptions();
        op.position(targetLoc.getGoogleLaLng()).icon(meIco);
        moveMark = widget.mapview.getMap().addMarker(op);

        // setIndex also marks indexSet, so a thread that is sleeping does not increment past the
        // chosen point when it wakes.
        playThread.setIndex(point);

        widget.address.setText(targetLoc.getAddress());
        widget.time.setText(targetLoc.getTime());
    }

    private Marker addMark(int i, LocationBean markPoint) {
        Marker marker;
        MarkerOptions op = new MarkerOptions();
        op.position(markPoint.getGoogleLaLng())
                .icon(defaultIco).anchor(0.5f, 0.5f);

        // A one-point list takes both branches, so the end icon wins.
        if (i == 0) {
            op.icon(startIco);
        }
        if (i == locations.size() - 1) {
            op.icon(endIco);
        }

        marker = widget.mapview.getMap().addMarker(op);
        return marker;
    }

    /**
     * 轨迹连线
     *
     * @param position 当前点
     */

    private void playLine(int position) {

        LocationBean loc = locations.get(position);
        // Position 0 sends CLEAR, whose handler clears the map, markers and line; the ADD_MARKER
        // sent below adds this point to the line.
        if (position == 0) {
            Message msg = handler.obtainMessage(CLEAR);
            msg.sendToTarget();
        }
        // playMove runs on the calling thread and blocks until the moving marker arrives, so this
        // point's ADD_MARKER is posted only after the animation.
        if (position != 0) {
            //不是第一个点的时候
            LocationBean preBean = locations.get(position - 1);
            playMove(preBean.getGoogleLaLng(), loc.getGoogleLaLng());

        }

        Message addmsg = handler.obtainMessage(ADD_MARKER);
        addmsg.obj = new Object[]{position, loc};
        addmsg.sendToTarget();

        // Updates the address and time labels and the seek bar for this point.
        Message addressMsg = handler.obtainMessage(SHOW_NEXTADDRESS);
        addressMsg.obj = position;
        addressMsg.sendToTarget();

    }

    private void playMove(LatLng startPoint, LatLng endPoint) {

        // Needs a drawn line and an active playback; it returns at once otherwise.
        if (lineLatlngs.size() < 2) return;

        if (!playThread.isPlaying()) return;

        boolean isReverse;
        double gap = CalculateDistanceUtil.getDistance(startPoint, endPoint);
        double slope = getSlope(startPoint, endPoint);

        LatLng latLng;
        if (startPoint.latitude > endPoint.latitude) {
            isReverse = true;
        } else {
            isReverse = false;
        }

        // The moving marker follows the straight line through both points in the
        // latitude/longitude plane, stepping latitude and deriving longitude from the line.
        double intercept = getInterception(slope, startPoint);
        double xMoveDistance = isReverse ? getXMoveDistance(slope, gap) : -1
                * getXMoveDistance(slope, gap);
        // The sign of the step follows the direction of travel. From latitude 10 to 10.001 the
        // step is negative, so j rises while j ≤ 10.001. From 10.001 to 10, isReverse holds and j
        // falls while j > 10.
        for (double j = startPoint.latitude; !((j > endPoint.latitude) ^ isReverse); j = j
                - xMoveDistance) {
            // Checked on every frame so that stopping takes effect within one 150 ms step.
            if (!playThread.isPlaying()) {
                return;
            }
            // A vertical segment (equal longitudes, slope MAX_VALUE) or a horizontal one (slope 0)
            // keeps the start longitude.
            if (slope != Double.MAX_VALUE && slope != 0) {
                latLng = new LatLng(j, (j - intercept) / slope);
            } else {
                latLng = new LatLng(j, startPoint.longitude);
            }
            Message msg = handler.obtainMessage(UPDATE_MOVE);
            msg.obj = latLng;
            msg.sendToTarget();
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Latitude change over longitude change; (0,0) to (2,1) gives 2. Equal longitudes return
     * Double.MAX_VALUE instead of dividing by zero.
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude)
                / (toPoint.longitude - fromPoint.longitude);

    }

    /**
     * Converts the slope to degrees, adds 180 when longitude decreases (the sign test reduces to
     * that of the longitude change), then subtracts 90. (0,0) to (1,1) gives 45 + 0 - 90 = -45;
     * vertical segments give 0 going north and 180 going south.
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            return toPoint.latitude > fromPoint.latitude ? 0 : 180;
        }
        float deltAngle = 0;
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        return 180 * (radio / Math.PI) + deltAngle - 90;

    }

    /**
     * The second argument is the segment distance from playMove. It is scaled by 1/1000000 and by
     * slope/sqrt(1+slope²), the latitude share of the direction, with DISTANCE as the floor. For
     * distance 1000 and slope 1 that is about 7.07e-4.
     */
    private double getXMoveDistance(double slope, double intercept) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.max(Math.abs(intercept / 1000000 * slope / Math.sqrt(1 + slope
                * slope)), DISTANCE);

    }

    /**
     * 求经过点的截距
     */
    private double getInterception(double slope, LatLng point) {
        // Solves latitude = slope × longitude + b for b; latitude 3, longitude 1 and slope 2 give
        // 1.
        double interception = point.latitude - point.longitude * slope;
        return interception;
    }

    /**
     * Executed on the shared pool by startPlay and shared with the main thread: index is the next
     * point to play, running lasts for the whole of run(), and indexSet shows that setIndex moved
     * index during the current step.
     */
    private class PlayThread implements Runnable {
        private boolean playing = false;
        private volatile int index = 0;//从第几个数据点开始播放
        private volatile boolean running = false;
        private volatile boolean indexSet = false;

        @Override
        public void run() {
            playing = true;
            // Each step animates from the previous point to this one through playLine, waits 2000
            // ms, then advances unless a seek set the index. The loop stops at the end or when
            // playing is cleared.
            while (index < locations.size() && playing) {
                indexSet = false;
                playLine(index);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!indexSet) {
                    index++;
                }
            }
            playing = false;
            if (!markers.isEmpty()) {
                Message msg = handler.obtainMessage(FINISH);
                // FINISH carries the index of the last played point and is sent only while markers
                // exist.
                msg.obj = index - 1;
                handler.sendMessage(msg);
            }
            // After a full run index equals locations.size(), so this reset applies only when
            // playback stopped with index on the last point and setIndex did not move it meanwhile.
            if (!indexSet && index == locations.size() - 1) {
                index = 0;
            }
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
            indexSet = true;
        }
    }

    /**
     * Holds the view references looked up once; findViews must run after setContentView.
     */
    private class Widget {
        MapView mapview;
        TextView address;
        TextView time;
        CheckBox play;
        ImageView before;
        ImageView after;
        TextView date;
        SeekBar progressBar;

        void findViews() {
            mapview = (MapView) findViewById(R.id.mapview);
            address = (TextView) findViewById(R.id.address);
            time = (TextView) findViewById(R.id.time);
            play = (CheckBox) findViewById(R.id.play);
            before = (ImageView) findViewById(R.id.before);
            after = (ImageView) findViewById(R.id.after);
            date = (TextView) findViewById(R.id.date);
            progressBar = (SeekBar) findViewById(R.id.seekbar);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        widget.mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        widget.mapview.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag is set and the queue emptied before the MapView is destroyed, so no late
        // message touches it; stopPlay ends the thread's loop at its next check.
        destroyed = true;
        stopPlay();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        widget.mapview.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        widget.mapview.onSaveInstanceState(outState);
    }

    /**
     * Both save overloads forward to the MapView so it can store its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        widget.mapview.onSaveInstanceState(outState);
    }

}
