/*
 * Shows the track of the device whose imei comes from DeviceList.getUser() for one chosen day on
 * an AMap map, and replays it point by point. querylocus clears the map and asks the presenter for
 * that day's points. getLocationSuccess filters them on a pool thread. On the UI thread it then
 * copies them into locations, draws markers and a polyline, and starts a batched address lookup
 * that writes an address into each point. Playback runs PlayThread on the pool: it calls playLine
 * every two seconds and changes the map only by posting messages to handler, while locations,
 * markers, lineLatlngs and latLngBounds are shared by both threads.
 */
package com.oblavex.ehealth.ui.activity.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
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
import com.oblavex.mvp.util.DateUtils;
import com.oblavex.mvp.util.ThreadUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

/**
 * Implements ILocusView so the presenter can hand back the day's track and single-point addresses,
 * and handles its own date button clicks and play checkbox changes.
 */
public class LocusActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ILocusView {

    /**
     * Message codes for handler: each playback step posts CLEAR (first point only), ADD_MARKER and
     * SHOW_NEXTADDRESS, with UPDATE_MOVE frames in between, and PlayThread posts FINISH when its
     * loop ends.
     */
    private static final int FINISH = 101;
    private static final int CLEAR =102;
    private static final int UPDATE_INFO = 100;
    private static final int UPDATE_MOVE=103;
    private static final int ADD_MARKER=104;
    private static final int SHOW_NEXTADDRESS =105;

    private static int mServiceRequestErrorTime = 1;

    /**
     * Formats historyDate for the date label.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat dateDormat = new SimpleDateFormat("yyyy-MM-dd ");

    /**
     * Day whose track is shown; the date buttons and the calendar dialog move it, and every query
     * reads it.
     */
    private Date historyDate;
    private Widget widget;

    /**
     * Sent with each track query; when empty, querylocus shows a dialog instead of querying.
     */
    String imei;

    /**
     * Marker icons: startIco and endIco mark the first and last points, defaultIco the others, and
     * meIco the moving playback marker.
     */
    private BitmapDescriptor defaultIco;

    private BitmapDescriptor startIco;
    private BitmapDescriptor endIco;
    private BitmapDescriptor meIco;

    /**
     * One runnable reused for every playback run; it must exist before the first query because
     * resetView calls stopPlay.
     */
    private PlayThread playThread;
    /**
     * Moving playback marker; UPDATE_MOVE creates it lazily, and CLEAR and FINISH drop it.
     */
    private Marker moveMark;

    /**
     * Filtered points of the current day in time order; an index here equals both the seek bar
     * progress and PlayThread's index.
     */
    private List<LocationBean> locations;

    /**
     * Markers now on the map, rebuilt by updateLine, playToPoint and ADD_MARKER.
     */
    private List<Marker> markers;

    /**
     * Points of the drawn polyline; during playback CLEAR empties it and each ADD_MARKER appends
     * one.
     */
    private List<LatLng> lineLatlngs;
    /**
     * Box around all current points, used to fit the camera in updateLine and on CLEAR.
     */
    private LatLngBounds latLngBounds;

    /**
     * Smallest latitude step, in degrees, used by playMove's interpolation; it is also the whole
     * step for segments that run along a meridian.
     */
    private static final double DISTANCE = 0.00001;

    LocusPresenter presenter;

    private LBSTraceClient mTraceClient;

    private static final int TIME_INTERVAL = 80;
    /**
     * After initView, the saved state is forwarded to the MapView, which needs each lifecycle call
     * passed on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xqx_activity_locus);
        imei = DeviceList.getUser().getImei();
        initView();
        widget.mapview.onCreate(savedInstanceState);
        mTraceClient = new LBSTraceClient(getApplicationContext());

    }


    @Override
    protected void initPresenter() {
        presenter = new LocusPresenter(this);
    }


    private void amapLocus(List<LocationBean> mlocations) {
        List<TraceLocation> mlocationstamps=new ArrayList<>();
        for (LocationBean mlocation : mlocations) {
              TraceLocation traceLocation=new TraceLocation();
              traceLocation.setLatitude(mlocation.getLaLng().latitude);
              traceLocation.setLongitude(mlocation.getLaLng().longitude);
            try {
                Date date = DateUtils.getStandFormat().parse(mlocation.getTime());
                traceLocation.setTime(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mlocationstamps.add(traceLocation);
        }

        mTraceClient.queryProcessedTrace(0,mlocationstamps, 1, new TraceListener() {
            @Override
            public void onFinished(int i, List<LatLng> list, int i1, int i2) {

            }

            @Override
            public void onRequestFailed(int i, String s) {

            }

            @Override
            public void onTraceProcessing(int i, int i1, List<LatLng> list) {

            }
        });

    }


    /**
     * The lists, widget, icons and playThread are created before querylocus runs, because
     * resetView and stopPlay use all of them.
     */
    @Override
    public void initView() {
        super.initView();
        locations = new ArrayList<>();
        inithead(getString(R.string.louse), null, null);
        markers = new ArrayList<>();
        widget = new Widget();
        widget.findViews();
        widget.after.setOnClickListener(this);
        widget.before.setOnClickListener(this);
        historyDate = new Date(); // 默认查最近一天
        widget.date.setText(sdf.format(historyDate));
        widget.date.setOnClickListener(this);
        widget.play.setOnCheckedChangeListener(this);

        defaultIco = BitmapDescriptorFactory.fromResource(R.drawable.locus_me);
        startIco = BitmapDescriptorFactory.fromResource(R.drawable.locus_start2);
        endIco = BitmapDescriptorFactory.fromResource(R.drawable.locus_end2);
        meIco = BitmapDescriptorFactory.fromResource(R.drawable.locus_location_default);

        playThread = new PlayThread();
        querylocus();

        // Dragging the seek bar jumps playback to that point; progress runs from 0 to
        // locations.size() - 1, so it is a direct index into locations.
        widget.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Programmatic setProgress calls from SHOW_NEXTADDRESS, FINISH and resetPlay also
                // reach this listener, so only user drags are acted on.
                if(!fromUser)  return;

                if(locations.isEmpty()) return;

                // Playback is stopped first; the jump is then posted through handler 200 ms later,
                // so playToPoint runs on the UI thread after the play flag has been cleared.
                stopPlay();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playToPoint(progress);
                    }
                },200);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Previous and next step historyDate by one day and requery; next is disabled while the shown
     * day is today.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                showDatePickDialog();
                break;

            case R.id.before:
                // Leaving today makes a forward step possible again, so the next button is
                // re-enabled.
                if (DateUtils.isOneDay(historyDate, new Date())) {
                    widget.after.setEnabled(true);
                    widget.after.setImageResource(R.drawable.right_assistor);
                }

                historyDate = DateUtils.getYesterDay(historyDate);
                widget.date.setText(sdf.format(historyDate));
                querylocus();
                break;
            case R.id.after:
                // Already on today: the button is disabled and no query runs. Reaching today with
                // this button leaves it enabled, so the next press lands here.
                if (DateUtils.isOneDay(historyDate, new Date())) {
                    widget.after.setEnabled(false);
                    widget.after.setImageResource(R.drawable.locus_right);
                    return;
                }

                historyDate = DateUtils.getTomorrow(historyDate);
                widget.date.setText(sdf.format(historyDate));
                querylocus();
                break;


            default:
                break;
        }
    }

    /**
     * Built on first use and then reused; destroyed tells handler to ignore messages after
     * onDestroy.
     */
    private Dialog datePickDialog;
    private boolean destroyed = false;

    /**
     * On later calls only the selection is moved to historyDate before the same dialog is shown
     * again.
     */
    private void showDatePickDialog() {
        if (datePickDialog == null) {
            View v = getLayoutInflater().inflate(R.layout.dialog_datepick, null);
            MaterialCalendarView mcv = (MaterialCalendarView) v.findViewById(R.id.calendarView);
            mcv.setDateSelected(historyDate, true);
            mcv.setArrowColor(getResources().getColor(R.color.main));
            mcv.setSelectionColor(getResources().getColor(R.color.main));
            mcv.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    // The calendar's pick becomes the shown day and the dialog closes before the
                    // new query starts.
                    historyDate = date.getDate();
                    LocusActivity.this.widget.date.setText(sdf.format(historyDate));
                    datePickDialog.dismiss();
                    // Picking today disables the forward button. Every pick triggers a new query
                    // from here.
                    if (DateUtils.isOneDay(historyDate, new Date())) {
                        LocusActivity.this.widget.after.setEnabled(false);
                        LocusActivity.this.widget.after.setImageResource(R.drawable.locus_right);
                        querylocus();
                    } else {
                        LocusActivity.this.widget.after.setEnabled(true);
                        LocusActivity.this.widget.after.setImageResource(R.drawable.right_assistor);
                        LocusActivity.this.widget.date.setText(sdf.format(historyDate));
                        querylocus();
                    }


                }
            });
            // Selection is limited to at most today and to a fixed earliest day, so no future date
            // can be queried.
            mcv.state().edit().setMaximumDate(new Date()).setMinimumDate(CalendarDay.from(2016, 4, 3)).commit();
            datePickDialog = new AlertDialog.Builder(this).setView(v).create();
        } else {
            // Reuses the calendar inside the existing dialog so it matches days changed by the
            // buttons meanwhile.
            MaterialCalendarView mcv = (MaterialCalendarView) datePickDialog.findViewById(R.id.calendarView);
            mcv.setDateSelected(historyDate, true);
        }

        datePickDialog.show();

    }


    /**
     * The play checkbox starts or pauses playback; with no points, checking it only shows a
     * message and unchecks it again through stopPlay.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (locations.isEmpty() && isChecked) {
            msgWait(R.string.loucs_nodata);
            stopPlay();
        } else if (isChecked) {

            // At the end, playback rewinds first; with 10 points, progress 9 is at least 9, so
            // playToPoint(0) runs before startPlay.
            if (widget.progressBar.getProgress() >= locations.size() - 1)
                playToPoint(0);

            startPlay();
        } else {
            stopPlay();
        }


    }

    private void startPlay() {
        // A thread that is still playing only has its flag set again, so no second loop is
        // started.
        if (playThread == null || playThread.isPlaying()) {
            playThread.setPlaying(true);
            return;
        }

        // Playback needs at least two points to move between; the box is unchecked again.
        if (locations.size() < 2) {
            msgWait(R.string.loucs_dataless);
            widget.play.setChecked(false);
            return;
        }

        // startRun returns true only when no loop is running; otherwise it only set playing to
        // true, and the running loop keeps going.
        if (playThread.startRun())
            ThreadUtils.getPool().execute(playThread);
    }


    /**
     * Stops playback and removes every overlay, point and label, so a new day's track is never
     * drawn over the old one.
     */
    private void resetView() {
        stopPlay();
        widget.mapview.getMap().clear();
        markers.clear();
        locations.clear();
        widget.time.setText("");
        widget.address.setText("");
    }

    @Override
    public void getLocationSuccess(final GetOrbitResponseInfo info) {

        // Filtering runs on a pool thread. Copying into locations and the polyline drawing are
        // posted back to the UI thread, which then starts the address lookup as another pool task.
        ThreadUtils.getPool().execute(new Runnable() {
            @Override
            public void run() {

                // The filters below change this list in place, removing entries, before it is
                // copied.
                final List<LocationBean> datas = info.getLocationList();

                // With no points nothing is drawn, and locations stays empty from resetView.
                if (datas == null || datas.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            msgWait(R.string.loucs_nodata);
                        }
                    });

                    return;
                }


                // Order matters: same-time pairs are merged first, then sharp back-and-forth
                // spikes, then clusters of near-stationary points.
                filterPositionOrWifi(datas);
                filterAngle(datas);
                filterOneOneDistance(datas);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared again so a second response cannot add to points already copied.
                        locations.clear();
                        // Copies every remaining point into locations and builds latLngBounds;
                        // updateLine needs both.
                        filterPoint2(datas);
                        updateLine();

                        // Errors while starting the lookup are only logged, so the drawn track
                        // stays.
                        try {
                            queryAddress();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
            }
        });


    }

    /**
     * Receives the address for a single point, requested by queryBOneAddress.
     */
    @Override
    public void getLocationSuccess(String address) {
        widget.address.setText(address);
    }

    /**
     * Every query starts from a cleared view; the result comes back through getLocationSuccess.
     */
    private void querylocus() {
        resetView();
        if (!TextUtils.isEmpty(imei)) {
            presenter.getLocation(imei, historyDate);
        } else {
            noImeidialog.show();
        }
    }


    private void addAllPoint(List<LocationBean> datas) {
        LatLngBounds.Builder boundBuild = LatLngBounds.builder();
        for (LocationBean loc : datas) {
            boundBuild.include(loc.getLaLng());
        }
        latLngBounds = boundBuild.build();
        locations.addAll(datas);

    }

    
    private void filterPoint(List<LocationBean> datas) {
        LatLngBounds.Builder boundBuild = LatLngBounds.builder();

        if(datas.size()==1)
            locations.add(datas.get(0));
        else{
            LocationBean prePoint = datas.get(0);
            LocationBean preMarkLocation = datas.get(0);

            locations.add(prePoint);
            boundBuild.include(prePoint.getLaLng());
            for (int i = 1; i < datas.size() - 1; i++) {
                LocationBean bean = datas.get(i);

                double distance = AMapUtils.calculateLineDistance(prePoint.getLaLng(), bean.getLaLng());
                if (distance > 0) {

                    boundBuild.include(bean.getLaLng());
                    prePoint = bean;
                        double markGap = AMapUtils.calculateLineDistance(preMarkLocation.getLaLng(), bean.getLaLng());
                        if (markGap > 0) {
                            preMarkLocation = bean;
                        }
                    }
            }
            boundBuild.include(datas.get(datas.size() - 1).getLaLng());
            latLngBounds = boundBuild.build();
            locations.add(datas.get(datas.size() - 1));
        }
    }

    /**
     * Removes the middle point of a spike. For three points A, B, C it takes the angle at B; when
     * that angle is under 45 degrees, B is under 500 m from A and B's type is not "1", B is
     * removed.
     */
    private void filterAngle(List<LocationBean> datas) {
        List<LocationBean> removePoints=new ArrayList<>();
            int i=0;
            // The window needs three points, so lists shorter than three are left unchanged.
            while(i<datas.size()-2) {
                LocationBean loc = datas.get(i);
                LocationBean nexLocation = datas.get(i+1);
                LocationBean threeLocation = datas.get(i+2);
                // angle gets B as the centre and A and C as the ends; the result lies between 0
                // and 180 degrees.
                double gapAngle = angle(nexLocation.getLaLng(),loc.getLaLng(),threeLocation.getLaLng());
                    if(gapAngle<45||gapAngle>315)
                        if (AMapUtils.calculateLineDistance(loc.getLaLng(), nexLocation.getLaLng())<500&&!nexLocation.getType().equals("1")) {
                            removePoints.add(nexLocation);
                            // After a removal the scan skips one more point, so the next window
                            // starts at C rather than at the removed B.
                            i++;
                        }
                i++;
            }
        // Removals are applied only after the scan, so indices stay valid while it runs.
        datas.removeAll(removePoints);

    }

    /**
     * Angle at cen between the lines to first and second, in degrees, treating latitude and
     * longitude as plain x and y. For cen (0,0), first (1,0) and second (0,1) the dot product is
     * 0, acos(0) gives 90.
     */
    public static double angle(LatLng cen, LatLng first, LatLng second) {
        double ma_x = first.latitude - cen.latitude;
        double ma_y = first.longitude - cen.longitude;
        double mb_x = second.latitude - cen.latitude;
        double mb_y = second.longitude - cen.longitude;
        double v1 = (ma_x * mb_x) + (ma_y * mb_y);
        double ma_val = Math.sqrt(ma_x * ma_x + ma_y * ma_y);
        double mb_val = Math.sqrt(mb_x * mb_x + mb_y * mb_y);
        // When first or second equals cen, the division gives NaN, every comparison in filterAngle
        // is false, and the point is kept.
        double cosM = v1 / (ma_val * mb_val);
        double angleAMB = Math.acos(cosM) * 180 / Math.PI;
        return angleAMB;
    }

    /**
     * Adjacent points with the same time string are treated as one fix reported twice. Of the
     * pair, the one taken as type "0" is dropped when the two lie under 1000 m apart; otherwise
     * the other one is dropped.
     */
    private void filterPositionOrWifi(List<LocationBean> datas) {
        List<LocationBean> removeArray=new ArrayList<>();
        for(int i=0;i<datas.size()-1;i++){
            LocationBean firstLoc = datas.get(i);
            LocationBean secondLoc = datas.get(i+1);
            // Only pairs whose time strings match exactly are handled.
            if(!firstLoc.getTime().equals(secondLoc.getTime()))
                continue;
            LocationBean stationLoc=null;
            LocationBean wifiLoc=null;
                // When the first point's type is not "0", the second is taken as the type "0" one
                // without checking its type.
                if(firstLoc.getType().equals("0")){
                    stationLoc=firstLoc;
                    wifiLoc=secondLoc;
                }else{
                    stationLoc=secondLoc;
                    wifiLoc=firstLoc;
                }
            double distance = AMapUtils.calculateLineDistance(stationLoc.getLaLng(), wifiLoc.getLaLng());
            // Example: a pair 400 m apart loses its type "0" point; a pair 1500 m apart keeps it
            // and drops the other.
            if(distance<1000) {
                 removeArray.add(stationLoc);
            }else {
                removeArray.add(wifiLoc);
            }
        }

        datas.removeAll(removeArray);
    }
        /**
         * 过滤滑点:连续三个点距离相差太小，认为后两个点无效
         * @param datas
         */
    private void filterOneOneDistance(List<LocationBean> datas) {
            // Both distances are measured from the first point of each window, with a 50 m limit.
            ArrayList<LocationBean> removePoints = new ArrayList<>();
            // Windows slide one step over the unfiltered list, so the same point can be marked
            // twice; for a list whose points all lie within 50 m of each other, only the first
            // point survives.
            for(int i=0;i<datas.size()-2;i++){
                LocationBean firstLocation = datas.get(i);
                LocationBean twoLocation = datas.get(i+1);
                LocationBean threeLocation = datas.get(i+2);
                double first2twoLocation = AMapUtils.calculateLineDistance(firstLocation.getLaLng(), twoLocation.getLaLng());
                // Example: B 20 m and C 30 m from A removes B and C; if C were 60 m from A, all
                // three would stay.
                if(first2twoLocation<50){
                    double first2threeLocation = AMapUtils.calculateLineDistance(firstLocation.getLaLng(), threeLocation.getLaLng());
                    if(first2threeLocation<50){
                        removePoints.add(twoLocation);
                        removePoints.add(threeLocation);
                    }
                }

            }
            // Applied after the scan so the windows see the original order.
            datas.removeAll(removePoints);
    }

    private boolean isInArea(List<LocationBean> locationBeens,double distance) {
        boolean result=true;
        LatLng start = locationBeens.get(0).getLaLng();
        for(int j=locationBeens.size()-1;j>0;j--) {
            LocationBean loc = locationBeens.get(j);
            double distanct2 = AMapUtils.calculateLineDistance(start, loc.getLaLng());
            if (distance<distanct2) {
                result=false;
                break;
            }
        }
        return result;

    }

    private LatLng caluAvgLangLat(List<LocationBean> locationBeens) {
        double lng=0,lat=0;
        for (LocationBean loc : locationBeens) {
            lng+=loc.getLaLng().longitude;
            lat+=loc.getLaLng().latitude;
        }
         double avgLng=lng/locationBeens.size();
         double avgLat=lat/locationBeens.size();
         LatLng latLng=new LatLng(avgLat,avgLng);

        return latLng;
    }


    /**
     * Appends every point of datas to locations in order, dropping none, and fits latLngBounds
     * around them all.
     */
    private void filterPoint2(List<LocationBean> datas) {
        // An empty list leaves locations and latLngBounds unchanged.
        if(datas.size()==0)
            return;
        LatLngBounds.Builder boundBuild = LatLngBounds.builder();

            LocationBean prePoint = datas.get(0);
            LocationBean preMarkLocation = datas.get(0);

            // The first and last points are added outside the loop, so a one-point list adds that
            // point twice and locations then holds two equal entries.
            locations.add(prePoint);
           boundBuild.include(prePoint.getLaLng());
            for (int i = 1; i < datas.size() - 1; i++) {
                LocationBean bean = datas.get(i);
            prePoint = bean;
                boundBuild.include(prePoint.getLaLng());
                locations.add(bean);
            }
            boundBuild.include(datas.get(datas.size() - 1).getLaLng());
            latLngBounds = boundBuild.build();
            locations.add(datas.get(datas.size() - 1));
    }

    /**
     * Clears the thread's flag, so its loop stops at the next check, and unchecks the play box.
     * Unchecking calls onCheckedChanged, which calls stopPlay again, but that call finds the box
     * unchecked and ends there.
     */
    private void stopPlay() {
        if (playThread != null && playThread.isPlaying())
            playThread.setPlaying(false);

        if (widget.play.isChecked())
            widget.play.setChecked(false);


    }


    /**
     * Looks up an address for each point on a pool thread. One point goes through the presenter's
     * asynchronous call; more points are sent in batches of blocking requests, and each returned
     * description is stored in the matching LocationBean.
     */
    private void queryAddress() {
        ThreadUtils.getPool().execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
                // A single point is answered later through getLocationSuccess(String).
                if (locations.size() == 1) {
                    queryBOneAddress();
                } else {
                    // hand counts the points added so far; info collects the current batch.
                    int hand=0;
                    List<RealLoactionBean> mlist=new ArrayList<>();
                    GetRealLoactionRequestInfo info = new GetRealLoactionRequestInfo();
                    info.setUser_phone(Constants.User.getInstance().getTelphone());
                    for (int i=0;i<locations.size();i++) {
                       RealLoactionBean realLoactionBean = new RealLoactionBean();
                        realLoactionBean.setLat(locations.get(i).getLat());
                        realLoactionBean.setLng(locations.get(i).getLng());
                        info.getPositions().add(realLoactionBean);
                        // The command is set on every pass because info is replaced after each
                        // batch.
                        info.setCommand("10205");
                        hand++;
                        // A batch is sent at i = 19, 38, 57 and so on, and at the last point. With
                        // 45 points the requests hold indices 0-19 (20 points), 20-38 (19) and
                        // 39-44 (6).
                        if (i!=0&&(i%19==0||hand==locations.size())) {

                            Response<GetRealLoactionResponseInfo> realLocationSync;
                            try {
                                 // The request blocks this pool thread; on failure an error dialog
                                 // is shown whose confirm button closes the activity.
                                 realLocationSync = presenter.getRealLocationSync(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgress();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new SweetAlertDialog(LocusActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.loucs_longtime)).setConfirmText(getString(R.string.txt_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                finish();

                                            }
                                        }).show();
                                    }
                                });
                               return;
                            }

                            GetRealLoactionResponseInfo addresInfo = realLocationSync.body();
                            List<RealLoactionBean> result = addresInfo == null ? null : addresInfo.getLocationList();
                            // An empty or failed batch stops the remaining batches; addresses
                            // already saved from earlier batches stay.
                            if (result == null || result.isEmpty() || addresInfo.getResult() == -1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        resetPlay();
                                    }
                                });
                                return;
                            }
                            mlist.addAll(result);

                        //保存地址
                            for(int j=0;j<result.size();j++){
                                // Results are assumed to come back in the order sent, one per
                                // position: result j maps to index i - result.size() + 1 + j, so
                                // for i = 38 with 19 results, j = 0 maps to index 20.
                                try {
                                    RealLoactionBean bean = result.get(j);
                                    LocationBean locationBean = locations.get(i-result.size()+1+j);
                                    locationBean.setAddress(bean.getDesc());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }


                            //next region geturllocations
                            info=new GetRealLoactionRequestInfo();
                            // Starts a fresh batch; the command is set again when the next point
                            // is added.
                            info.setUser_phone(Constants.User.getInstance().getTelphone());
                        }
                    }

                    // After all batches the labels show the first point, and playback is rewound
                    // to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            if(!locations.isEmpty()){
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
     * Drops queued move and marker messages by their numeric codes (UPDATE_MOVE and ADD_MARKER)
     * and rewinds playback and the seek bar to the first point.
     */
    private void resetPlay() {
        handler.removeMessages(103);
        handler.removeMessages(104);
        // setIndex also marks the index as set, so a loop that is running does not step past 0.
        if(playThread!=null)
            playThread.setIndex(0);
        widget.progressBar.setProgress(0);
    }

    /**
     * Sends the only point as a one-position request; the answer arrives in
     * getLocationSuccess(String).
     */
    private void queryBOneAddress() {

        LocationBean locationBean = locations.get(0);
        GetRealLoactionRequestInfo info = new GetRealLoactionRequestInfo();
        info.setUser_phone(Constants.User.getInstance().getTelphone());
        RealLoactionBean bean = new RealLoactionBean();
        // Coordinates are sent as strings built from the doubles.
        bean.setLng(locationBean.getLaLng().longitude + "");
        bean.setLat(locationBean.getLaLng().latitude + "");
        info.getPositions().add(bean);
        presenter.getRealLocation(info);
    }

    /**
     * Draws the whole track: a marker for each point, start and end icons at the ends, one
     * polyline through all points, and a camera fit.
     */
    private void updateLine() {
        lineLatlngs = new ArrayList<>();

        for (int i = 0; i < locations.size(); i++) {
            LocationBean markLoc = locations.get(i);
            lineLatlngs.add(markLoc.getLaLng());
            //添加点

            Marker mark = null;

            for (Marker marker : markers) {
                float distance = AMapUtils.calculateLineDistance(markLoc.getLaLng(), marker.getPosition());

                if (distance < 0) {
                    mark = marker;
                    break;
                }

            }

            // A new marker is added for every point that no existing marker was picked for.
            if (mark == null)
                mark  = addMark(i, markLoc);

            markers.add(mark);
        }

        PolylineOptions options = new PolylineOptions();
        options.color(0xff2baed9);
        options.width(8f);

        // The seek bar's maximum is the last index, so each progress value names one point.
        widget.progressBar.setMax(locations.size() - 1);
        // Two points with the same latitude, as when one fetched point was added twice, cannot be
        // fitted as a box; the camera centres on the first point at zoom 16 instead.
        if (lineLatlngs.size() == 2 && lineLatlngs.get(0).latitude == lineLatlngs.get(1).latitude) {

            widget.mapview.getMap().addPolyline(options.add(lineLatlngs.get(0)));
            widget.mapview.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lineLatlngs.get(0), 16f, 0, 0)));
        } else {
            // Otherwise the camera fits latLngBounds with 100 px padding.
            widget.mapview.getMap().addPolyline(options.addAll(lineLatlngs));
            widget.mapview.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
        }


    }



    /**
     * Redraws the track up to the target point and parks playback there, so the next start resumes
     * from that point.
     */
    private void playToPoint(int point) {

        // The loop is told to stop before the shared lists are cleared below.
        playThread.setPlaying(false);


        LocationBean targetLoc = locations.get(point);
        widget.mapview.getMap().clear();
        markers.clear();
        lineLatlngs.clear();

        // The polyline runs from the start to the first point equal to the target; point is set to
        // that point's index, which differs from the argument only if an earlier entry is equal.
        for (int i = 0; i < locations.size(); i++) {
            LocationBean loc = locations.get(i);
            lineLatlngs.add(loc.getLaLng());
            if (loc.equals(targetLoc)) {
                point = i;
                break;
            }
        }

        PolylineOptions options = new PolylineOptions();
        options.color(0xff2baed9);
        options.width(8f);
        widget.mapview.getMap().addPolyline(options.addAll(lineLatlngs));

        // Markers are added in order up to and including the target, with start and end icons
        // chosen by index.
        for (int i=0;i<locations.size();i++) {
            LocationBean markPoint = locations.get(i);
            Marker marker = addMark(i, markPoint);
            markers.add(marker);
            if (markPoint.equals(targetLoc))
                break;

        }

        // The moving marker is placed on the target so playback continues from it.
        MarkerOptions op = new MarkerOptions();
        op.position(targetLoc.getLaLng()).icon(meIco);
        moveMark = widget.mapview.getMap().addMarker(op);
        // setIndex marks the index as set, so the play loop does not skip it.
        playThread.setIndex(point);

        widget.address.setText(targetLoc.getAddress());
        widget.time.setText(targetLoc.getTime());

    }

    /**
     * Every marker is anchored at its centre. Index 0 gets the start icon and the last index the
     * end icon; when locations has one point, the end icon wins.
     */
    private Marker addMark( int i, LocationBean markPoint) {
        MarkerOptions op = new MarkerOptions();
        op.position(markPoint.getLaLng()).icon(defaultIco).anchor(0.5f, 0.5f);
        if (i == 0)
            op.icon(startIco);

        if (i == locations.size() - 1)
            op.icon(endIco);
        return  widget.mapview.getMap().addMarker(op);
    }

    /**
     * Runs on the play thread. Map changes go through the handler, which also clears markers and
     * lineLatlngs on CLEAR and adds each point to lineLatlngs on ADD_MARKER. The CLEAR message also
     * resets the camera to the whole path's bounds.
     */
    private void playLine(int position) {

        // Called from PlayThread off the UI thread, so the map is changed only through messages,
        // which handler processes in the order sent.
        LocationBean loc = locations.get(position);
        // Replaying from the start first empties the map and refits the camera.
        if(position==0){
            Message msg=handler.obtainMessage(CLEAR);
            msg.sendToTarget();
        }

        // Later points first animate from the previous point; playMove blocks this thread for 150
        // ms per frame.
        if(position!=0){
            LocationBean preBean = locations.get(position - 1);
            playMove(preBean.getLaLng(), loc.getLaLng());
        }


       // Position and point are sent together so handler can choose the icon and extend the
       // polyline.
       Message addmsg = handler.obtainMessage(ADD_MARKER);
       addmsg.obj=new Object[]{position,loc};
       addmsg.sendToTarget();
        
        
        // Updates the labels and seek bar to this point once the marker and line are drawn.
        Message addressMsg = handler.obtainMessage(SHOW_NEXTADDRESS);
         addressMsg.obj=position;
         addressMsg.sendToTarget();
    }

    /**
     * Slides the moving marker from startPoint to endPoint in steps along latitude, posting one
     * UPDATE_MOVE frame every 150 ms.
     */
    private void playMove(LatLng startPoint, LatLng endPoint) {
        // Nothing is animated until the UI thread has appended at least two points to lineLatlngs
        // through ADD_MARKER.
        if (lineLatlngs.size() < 2) return;

        // A paused playback skips the animation, and the check inside the loop stops it midway.
        if(!playThread.isPlaying()) return;

        double gap = AMapUtils.calculateLineDistance(startPoint, endPoint);

        // Latitude is treated as y and longitude as x, so the segment is lat = slope * lng +
        // intercept.
        double slope = getSlope(startPoint, endPoint);

        // Moving south, latitude falls, so the step sign and the loop's end test are both flipped.
        boolean isReverse = false;
        if (startPoint.latitude > endPoint.latitude)
            isReverse = true;

        double intercept = getInterception(slope, startPoint);

        // The step is positive when moving south and negative when moving north, so j -= step
        // always moves toward endPoint.
        double xMoveDistance = isReverse ? getXMoveDistance(slope, gap) : -1 * getXMoveDistance(slope, gap);
        // The XOR stops j once it passes endPoint's latitude in the direction of travel. When
        // slope is 0 (equal latitudes) only one frame, at startPoint, is posted.
        for (double j = startPoint.latitude; !((j > endPoint.latitude) ^ isReverse); j -= xMoveDistance) {
            if(!playThread.isPlaying()) break;
            LatLng latLng = null;
            // Longitude is solved from the line; for a meridian (MAX_VALUE) or a constant
            // latitude, startPoint's longitude is used.
            if (slope != Double.MAX_VALUE && slope != 0)
                latLng = new LatLng(j, (j - intercept) / slope);
            else
                latLng = new LatLng(j, startPoint.longitude);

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
     * Rise in latitude over run in longitude; MAX_VALUE stands for equal longitudes. From (lat 0,
     * lng 0) to (lat 2, lng 1) the slope is 2.
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;
    }

    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        double deltAngle = 0;
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;

        return angle;
    }

    /**
     * Latitude step per frame: distance in metres divided by 1E06, times the sine of the segment's
     * angle, slope / sqrt(1 + slope^2), never below DISTANCE.
     */
    private double getXMoveDistance(double slope, double distance) {

        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }

        // Example: 1000 m at slope 1 gives 1000 / 1E06 * 0.7071, about 0.000707 degrees per frame.
        double result = Math.abs(distance / 1E06 * slope / Math.sqrt(1 + slope * slope));
        result = Math.max(result, DISTANCE);
        return result;
    }

    /**
     * Latitude where the line with this slope through point meets longitude 0, the b in lat =
     * slope * lng + b.
     */
    private double getInterception(double slope, LatLng point) {

        double interception = point.latitude - point.longitude * slope;
        return interception;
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

    /**
     * destroyed is set first, so messages the play thread posts after the queue is emptied are
     * still ignored; clearing playing ends its loop at the next check.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        if (playThread != null)
            playThread.setPlaying(false);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        widget.mapview.onDestroy();
    }


    @Override
    public void onPresenterDestroy() {

    }

    /**
     * The MapView keeps its own state in the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        widget.mapview.onSaveInstanceState(bundle);
    }

    /**
     * Created on the main thread with the activity, so every map and view change posted from
     * PlayThread runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroy, late messages must not touch the destroyed MapView or views.
            if (destroyed) {
                return;
            }

            switch (msg.what) {
                case UPDATE_INFO:
                    int positionb = (int) msg.obj;
                    if (locations.size()-1 < positionb) {
                        msgWait(R.string.dontknowerror);
                        return;
                    }
                    playLine(positionb);
                    break;

                // Unchecking play also runs stopPlay through onCheckedChanged; the seek bar then
                // shows where the loop stopped.
                case FINISH:
                    int position = (int) msg.obj;

                    widget.play.setChecked(false);
                    if (moveMark != null) {
                        moveMark.remove();
                        moveMark = null;
                    }
                    widget.progressBar.setProgress(playThread.getIndex());

                    break;

                // Starts a replay from an empty map, with the camera on the whole track, so
                // ADD_MARKER can rebuild it point by point.
                case  CLEAR:
                    widget.mapview.getMap().clear();
                    moveMark=null;
                    markers.clear();
                    lineLatlngs.clear();
                    widget.mapview.getMap().moveCamera(CameraUpdateFactory
                            .newLatLngBounds(latLngBounds, 100));
                    break;

                case UPDATE_MOVE:
                    LatLng latLng = (LatLng) msg.obj;
                    // The moving marker is created on the first frame after CLEAR or FINISH
                    // dropped it.
                    if (moveMark == null) {
                        MarkerOptions op = new MarkerOptions();
                        op.position(latLng).icon(meIco).anchor(0.5f, 0.5f);
                        moveMark = widget.mapview.getMap().addMarker(op);
                    }
                    moveMark.setPosition(latLng);
                    break;
                // Adds the point's marker and another polyline through every point drawn so far;
                // earlier polylines stay until the next CLEAR.
                case  ADD_MARKER:
                           Object[] objs = (Object[]) msg.obj;
                           int markPosition = (int) objs[0];
                           LocationBean locationBean = (LocationBean) objs[1];
                           Marker addMark = null;
                           if(addMark==null)
                           addMark=addMark(markPosition,locationBean);
                           markers.add(addMark);
                          PolylineOptions options = new PolylineOptions();
                          options.color(0xff2baed9);
                          options.width(8f);
                          lineLatlngs.add(locationBean.getLaLng());
                          options.addAll(lineLatlngs);
                          widget.mapview.getMap().addPolyline(options);

                    break;
                // locations may have been cleared by a new query meanwhile, so out-of-range
                // positions are ignored.
                case  SHOW_NEXTADDRESS:
                    int nowPositi = (int) msg.obj;
                    if(locations.size()-1<nowPositi)
                        return;
                    LocationBean loc = locations.get(nowPositi);
                    if(loc!=null){
                    widget.address.setText(loc.getAddress());
                    widget.time.setText(loc.getTime());
                    // This setProgress is not from the user, so the seek listener does not jump
                    // playback.
                    widget.progressBar.setProgress(nowPositi);
                    }

                    break;


            }
        }
    };

    /**
     * Playback loop run on the thread pool. playing pauses or resumes it, running makes sure only
     * one loop runs, and indexSet lets setIndex move the position without the loop stepping past
     * it.
     */
    private class PlayThread implements Runnable {
        private boolean playing = false;
        /**
         * Written from the UI thread by setIndex and read by the loop, hence volatile.
         */
        private volatile int index = 0;
        /**
         * True while a loop is active; changed only under the lock in startRun and finishRun.
         */
        private boolean running = false;
        private volatile boolean indexSet = false;

        @Override
        public void run() {
            // Set here as well so the loop runs even if playing was cleared since startRun.
            playing = true;
            // finishRun rechecks under the lock: a startPlay that set playing between the inner
            // loop's exit and this check makes the loop run again instead of being lost.
            do {
                while (index < locations.size() && playing) {
                    // Cleared before each step so only a setIndex during this step blocks the
                    // increment.
                    indexSet = false;
                    playLine(index);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // When the index was moved by a seek or a reset during the 2 s wait, the
                    // chosen point is played next instead of being skipped.
                    if (!indexSet)
                        index++;
                }
            } while (!finishRun());
            // FINISH is posted only if some markers are on the map.
            if (!markers.isEmpty()){
                Message msg = handler.obtainMessage(FINISH);
                msg.obj = index - 1;
                handler.sendMessage(msg);
             }

            // A loop that stopped on the last point is rewound so the next start begins at the
            // first one.
            if (!indexSet && index == locations.size() - 1)
                index = 0;

        }

        public boolean isPlaying() {
            return playing;
        }

        /**
         * Sets playing before checking, so a call during an active loop resumes it and returns
         * false.
         */
        private synchronized boolean startRun() {
            playing = true;
            if (running) return false;
            running = true;
            return true;
        }

        private synchronized boolean finishRun() {
            // The loop is kept while it is still playing and points remain.
            if (playing && index < locations.size()) return false;
            playing = false;
            running = false;
            return true;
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
     * View references looked up once in initView, after setContentView.
     */
    private class Widget {
        MapView mapview;
        TextView address;
        TextView time;
        CheckBox play;
        ImageView before, after;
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
}
