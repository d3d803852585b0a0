/*
 * Google Maps counterpart of the AMap safe-area editor: the user pans the map to place a circle,
 * sets its radius with a seek bar from 300 upward, and saves it through SaveAreaPresenter after an
 * overlap check against the device's other areas. onCreate builds the views, reads the areas and
 * the selected index from the intent, and initialises the Maps SDK. It only draws the map when
 * getMap returns one; otherwise an error dialog closes the screen. Address lookups run on every
 * camera change and land in an editable address field, and that field's text is what gets saved.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.SaveAreaPresenter;
import com.oblavex.ehealth.mvp.view.ISafeAreaView;
import com.oblavex.ehealth.network.entity.SaveLocationBean;
import com.oblavex.ehealth.util.CalculateDistanceUtil;
import com.oblavex.ehealth.util.EmojiFilter;
import com.oblavex.mvp.util.GsonUtils;
import com.oblavex.mvp.util.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafeAreaEditActivityGoogle extends BaseActivity implements View.OnClickListener, ISafeAreaView {

    /**
     * The area being edited, or null for a new one; it is compared by reference when skipping it.
     */
    private SaveLocationBean savePosition;
    /**
     * Circle being edited; its centre and radius are what editSafeArea checks and saves.
     */
    private Circle cricle;
    /**
     * Result of getMap in onCreate; null means no map was obtained and initMap is skipped.
     */
    GoogleMap map ;
    private List<SaveLocationBean> safeAreas;
    private Widget widgets;
    /**
     * Radius the circle is first drawn with, matching seek bar progress 0.
     */
    private int range = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_safe_editgoogle);

        intView();
        initBundle();
        // Initialisation errors are only logged; the null check on getMap below decides whether
        // the screen can continue.
        try {
            MapsInitializer.initialize(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        widgets.mapView.onCreate(savedInstanceState);// 此方法必须重写
         map = widgets.mapView.getMap();
        // Without a map, the error dialog's confirm button finishes the activity, so no circles or
        // listeners are set up.
        if (map==null){
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    }).setTitleText(getString(R.string.location_5)
            )
                    .show();
        }else{
            initMap();
        }

    }

    @Override
    protected void initPresenter() {
        presenter = new SaveAreaPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    SaveAreaPresenter presenter;


    /**
     * The "json" extra must hold the list; a missing position or -1 means adding. When editing,
     * the name and stored address are filled in and the header switches to the edit title.
     */
    private void initBundle() {
        safeAreas = GsonUtils.getGsonInstance().fromJson(
                getIntent().getExtras().getString("json"), new TypeToken<List<SaveLocationBean>>() {
        }.getType());
        int position = getIntent().getExtras().getInt("position", -1);
        if (position > -1) {
            savePosition = safeAreas.get(position);
            widgets.name.setText(savePosition.getDevice_safe_name());
            widgets.address.setText( savePosition.getDevice_safe_addr());
            Map<String, Object> map = new HashMap<>();
            map.put("res", R.drawable.confirm);
            inithead(getString(R.string.safe_edittxt), this, map);
        }
    }

    /**
     * Centres on the stored area, or on the user's Google location for a new one, then adds the
     * circle, a marker and the listeners.
     */
    private void initMap() {
        LatLng lalng;
        double radius = 50.0;
        if (savePosition != null) {
            lalng = new LatLng(Double.parseDouble(savePosition.getLat()), Double.parseDouble(savePosition.getLng()));
            radius = Double.parseDouble(savePosition.getDevice_safe_range());
        } else {
            lalng = Constants.User.getInstance().getGooglelatLng();
        }

        widgets.mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(
                        lalng, 15, 0, 0)));
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(lalng);//设置圆心 ;
        circleOptions.radius(range)
                .strokeColor(Color.TRANSPARENT)
                .fillColor(getResources().getColor(R.color.half_transport));
        cricle = widgets.mapView.getMap().addCircle(circleOptions);

        Marker marker = widgets.mapView.getMap().addMarker(new MarkerOptions().position(lalng)
                .title("测试测试").draggable(false).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_dot))));



        // During a drag the circle follows the marker; on release the camera recentres and the
        // address is looked up.
        widgets.mapView.getMap().setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {
                cricle.setCenter(marker.getPosition());

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                widgets.mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                queryAddress(marker.getPosition());
            }
        });
        // Each camera change moves the marker and circle to the centre and queries the address, so
        // one pan can send many lookups.
        widgets.mapView.getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                marker.setPosition(cameraPosition.target);
                cricle.setCenter(cameraPosition.target);
                queryAddress(cameraPosition.target);
            }


        });
        // A stored range of 500 gives progress (500 - 300) / 2 = 100.
        widgets.seekBar.setProgress((int) ((radius - 300.0) / 2));
        // Draws the other areas with state "1" in the same colours, skipping the edited entry by
        // reference.
        if (safeAreas != null && !safeAreas.isEmpty()) {
            if (safeAreas.size() > 0) {
                for (SaveLocationBean location : safeAreas) {
                    if (location == savePosition) {
                        continue;
                    }
                    if (location.getDevice_safe_state().equals("1")) {
                        LatLng latLng = new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng()));
                        CircleOptions op = new CircleOptions();
                        op.center(latLng);//设置圆心
                        op.radius(Integer.parseInt(location.getDevice_safe_range()))
                                .strokeColor(Color.TRANSPARENT)
                                .fillColor(getResources().getColor(R.color.half_transport));
                        widgets.mapView.getMap().addCircle(op);
                    }
                }
            }
        }

    }

    /**
     * Runs before initBundle, which uses widgets; it sets the add-mode header with a confirm icon
     * and hooks the seek bar.
     */
    private void intView() {
        super.initView();
        Map<String, Object> map = new HashMap<>();
        map.put("res" , R.drawable.confirm);
        inithead(getString(R.string.safe_addtxt) , this ,map);

        widgets = new Widget();
        widgets.findViews();

        widgets.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Radius is progress * 2 + 300; for example, progress 100 gives 500, which is
                // applied to the circle and shown as text.
                int curentMile = progress*2+300;
                cricle.setRadius(curentMile);
                widgets.range.setText(  curentMile+"");


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }


        });
        // Progress 0 corresponds to the minimum radius of 300.
        widgets.seekBar.setProgress(0);

        // Area names pass through EmojiFilter and are capped at 10 characters.
        widgets.name.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(10)});
    }

    /**
     * Rejects the save if the circle overlaps another area, then if the name is blank; otherwise
     * sends it to the presenter.
     */
    private void editSafeArea() {
        LatLng latLng = cricle.getCenter();
        // New when there is no selected entry or it has no id; new areas go out with flag "1" and
        // id "0", edits with "0" and their own id.
        boolean isNew = true;
        if (savePosition == null) {
            isNew = true;
        } else {
            if (savePosition.getDevice_safe_id() == null) {
                isNew = true;
            } else {
                isNew = false;
            }
        }
        // Skips the edited entry itself and, when editing, any entry that shares its id.
        for (SaveLocationBean saveLocationBean : safeAreas) {
            if (saveLocationBean != savePosition && (isNew || !savePosition.getDevice_safe_id().equals(saveLocationBean.getDevice_safe_id()))) {
                LatLng tempLng = new LatLng(Double.parseDouble(saveLocationBean.getLat()),
                        Double.parseDouble(saveLocationBean.getLng()));
                double distance = CalculateDistanceUtil.getDistance(tempLng, latLng) ;
                // Overlap means the centre distance is below the other area's range plus the
                // current circle radius: a 400 m area 600 m away blocks a 300 m circle, since 600
                // < 700.
                if (distance < Double.parseDouble(saveLocationBean.getDevice_safe_range()) + cricle.getRadius()) {
                    msgWait(getString(R.string.safe_error1) + saveLocationBean.getDevice_safe_name() +
                            getString(R.string.safe_error2));
                    return;
                }
            }
        }

        if (StringUtils.isEmpty(widgets.name.getText().toString().trim())) {
            msgWait(R.string.quyunotnull);
        } else {
            // The range is recomputed from the seek bar, and the address is whatever the address
            // field holds, including user edits.
            presenter.setSaveArea(DeviceList.getUser().getImei(),
                    Constants.User.getInstance().getTelphone(),
                    latLng.latitude + "",
                    latLng.longitude + "",
                    isNew ? "1" : "0",
                    isNew ? 0 + "" : savePosition.getDevice_safe_id(),
                    widgets.name.getText().toString(),
                    (widgets.seekBar.getProgress() * 2 + 300) + "",
                    widgets.address.getText().toString());


        }

    }

    /**
     * The presenter takes longitude before latitude; the result arrives in getLocation.
     */
    private void queryAddress(LatLng latLng) {

        presenter.getRealLocation(latLng.longitude + "", latLng.latitude + "", Constants.User.getInstance().getTelphone());
    }

    @Override
    protected void onResume() {
        super.onResume();
        widgets.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        widgets.mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        widgets.mapView.onSaveInstanceState(outState);
    }

    /**
     * The map view's destroy call is tied to the window detaching.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        widgets.mapView.onDestroy();
    }


    /**
     * Only the header's right button saves here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                editSafeArea();
                break;
        }

    }

    /**
     * After a successful save, confirming the dialog closes this screen.
     */
    @Override
    public void setSuccess() {
        toastsuccess(getString(R.string.dosuccess), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                finish();
            }
        });
    }

    /**
     * Each lookup result overwrites the address field, including anything the user typed.
     */
    @Override
    public void getLocation(String getlocation) {
        widgets.address.setText( getlocation);
    }

    @Override
    public void getSafearea(List<SaveLocationBean> beans) {

    }


    /**
     * View references from the activity's layout; findViews must run after setContentView.
     */
    private class Widget {
        TextView range;
        MapView mapView;
        EditText address;
        SeekBar seekBar;
        EditText name;

        void findViews() {
            mapView = (MapView) findViewById(R.id.mapview);
            range = (TextView) findViewById(R.id.range);
            seekBar = (SeekBar) findViewById(R.id.seekbar);
            name = (EditText) findViewById(R.id.name);
            address = (EditText) findViewById(R.id.address);
        }


    }


}
