/*
 * Lets the user place or move a circular safe area for a device on an AMap map, then saves it
 * through SaveAreaPresenter. onCreate builds the views, reads the device's areas and the selected
 * index from the intent extras, and then draws the map; that order matters because initBundle
 * fills the name field and initMap reads savePosition. Panning the map carries the marker and
 * circle to the camera target, and the seek bar sets the circle radius. When the camera stops, the
 * presenter looks up an address, which comes back through getLocation. Saving first checks the
 * circle against the other areas for overlap.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.SaveAreaPresenter;
import com.oblavex.ehealth.mvp.view.ISafeAreaView;
import com.oblavex.ehealth.network.entity.SaveLocationBean;
import com.oblavex.ehealth.util.EmojiFilter;
import com.oblavex.mvp.util.GsonUtils;
import com.oblavex.mvp.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafeAreaEditActivity extends BaseActivity implements View.OnClickListener, ISafeAreaView {

    /**
     * The area being edited, taken from safeAreas by index, or null when adding a new one; it is
     * compared by reference to skip it when drawing and checking the other areas.
     */
    private SaveLocationBean savePosition;
    /**
     * Circle for the area being edited; its centre is the position that gets saved and its radius
     * follows the seek bar.
     */
    private Circle cricle;
    /**
     * All safe areas of the device, parsed from the "json" extra, including the one being edited.
     */
    private List<SaveLocationBean> safeAreas;
    private Widget widgets;
    /**
     * Address sent with the save; it starts as the stored address when editing and is replaced by
     * each lookup result in getLocation.
     */
    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_safe_edit);

        intView();
        initBundle();
        widgets.mapView.onCreate(savedInstanceState);// 此方法必须重写
        // Runs after mapView.onCreate, which the map view needs before getMap is used.
        initMap();
    }

    @Override
    protected void initPresenter() {
        presenter = new SaveAreaPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    /**
     * Created in initPresenter; used for both the save request and the address lookups.
     */
    SaveAreaPresenter presenter;


    /**
     * Needs a "json" extra holding a list; a missing position or -1 means a new area. For an
     * existing area it fills the name, keeps its address, and replaces the header set in intView
     * with the edit title and a right-hand "保存" button that routes to onClick.
     */
    private void initBundle() {
        safeAreas = GsonUtils.getGsonInstance().fromJson(getIntent().getExtras().getString("json"), new TypeToken<List<SaveLocationBean>>() {
        }.getType());
        int position = getIntent().getExtras().getInt("position", -1);
        if (position > -1) {
            savePosition = safeAreas.get(position);
            widgets.name.setText(savePosition.getDevice_safe_name());
            address = savePosition.getDevice_safe_addr();
            Map<String, Object> map = new HashMap<>();
            map.put("txt","保存");
            map.put("titleColor",getResources().getColor(R.color.black));
            map.put("rightColor",getResources().getColor(R.color.main));
            inithead(getString(R.string.safe_edittxt), this, map);


        }

    }


    /**
     * Centres the camera on the stored area, or on the user's location for a new one, then draws
     * the edited circle and a fixed marker and wires the map listeners; a new area starts with a
     * radius of 800 m.
     */
    private void initMap() {
        LatLng lalng;
        double radius = 800.0;
        if (savePosition != null) {
            lalng = new LatLng(Double.parseDouble(savePosition.getLat()), Double.parseDouble(savePosition.getLng()));
            radius = Double.parseDouble(savePosition.getDevice_safe_range());
        } else {
            lalng = Constants.User.getInstance().getLatLng();
        }

        widgets.mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(
                        lalng, 15, 0, 0)));
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(lalng);//设置圆心 ;
        circleOptions.radius(radius)
                .strokeColor(getResources().getColor(R.color.main))
                .fillColor(getResources().getColor(R.color.mainstoke));
        cricle = widgets.mapView.getMap().addCircle(circleOptions);

        Marker marker = widgets.mapView.getMap().addMarker(new MarkerOptions().position(lalng)
                .title("测试测试").draggable(false).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_location_green))));



        // During a drag the circle follows the marker; on release the camera recentres on it and
        // the address is looked up.
        widgets.mapView.getMap().setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {
                cricle.setCenter(marker.getPosition());

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                widgets.mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                queryAddress(marker.getPosition());
            }
        });
        // While the camera moves, the marker and circle stay at the screen centre, so the point
        // under the centre is what cricle.getCenter() later saves; the address is only queried
        // once the movement finishes.
        widgets.mapView.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                marker.setPosition(cameraPosition.target);
                cricle.setCenter(cameraPosition.target);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                queryAddress(cameraPosition.target);
            }

        });
        // Inverse of the progress-to-radius mapping: a stored range of 1000 gives progress (1000 -
        // 800) / 2 = 100, and the listener then shows 1000.
        widgets.seekBar.setProgress((int) ((radius - 800.0) / 2));
        // Draws every other area whose state is "1", so the user can see where the circle must not
        // overlap; the edited entry is skipped by reference.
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
                                .strokeColor(getResources().getColor(R.color.main))
                                .fillColor(getResources().getColor(R.color.mainstoke));
                        widgets.mapView.getMap().addCircle(op);
                    }
                }
            }
        }

    }

    /**
     * Sets up the add-mode header, looks up the views and hooks the seek bar; it runs before
     * initBundle, which relies on widgets already being set.
     */
    private void intView() {
        super.initView();
        Map<String, Object> map = new HashMap<>();
        map.put("txt","");
        map.put("titleColor",getResources().getColor(R.color.black));
        map.put("rightColor",getResources().getColor(R.color.main));
        inithead(getString(R.string.safe_addtxt), this, map);
        widgets = new Widget();
        widgets.findViews();

        widgets.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius that is saved (progress * 2 + 800, see editSafeArea), set on the
                // circle and shown as text. Example: progress 2 gives 804.
                int curentMile = progress * 2 + 800;
                cricle.setRadius(curentMile);
                widgets.range.setText(curentMile + "");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }


        });
        // Progress 0 corresponds to the minimum radius of 800.
        widgets.seekBar.setProgress(0);

        // Area names pass through EmojiFilter and are capped at 10 characters.
        widgets.name.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(10)});
    }

    /**
     * Checks overlap with the other areas, then checks the name, and only then asks the presenter
     * to save; a failed check shows a message and sends nothing.
     */
    private void editSafeArea() {
        LatLng latLng = cricle.getCenter();
        // An area counts as new when there is no selected entry or the entry has no id; new areas
        // are sent with flag "1" and id "0", edits with "0" and their own id.
        boolean isNew = true;
        if (savePosition==null) {
            isNew = true;
        } else {
            if (savePosition.getDevice_safe_id()==null){
                isNew = true;
            }else{
                isNew = false;
            }
        }
        // Compares against every other area, skipping the edited entry itself and, when editing,
        // any entry that shares its id.
        for (SaveLocationBean saveLocationBean : safeAreas) {
            if (saveLocationBean != savePosition && (isNew || !savePosition.getDevice_safe_id().equals(saveLocationBean.getDevice_safe_id()))) {
                LatLng tempLng = new LatLng(Double.parseDouble(saveLocationBean.getLat()),
                        Double.parseDouble(saveLocationBean.getLng()));
                double distance = AMapUtils.calculateLineDistance(tempLng, latLng);
                // Two circles overlap when the centre distance is below the sum of their radii.
                // The radius used is the one that is saved (progress * 2 + 800): for example, 500 m
                // and 800 m circles 1200 m apart are rejected because 1200 < 1300.
                if (distance < Double.parseDouble(saveLocationBean.getDevice_safe_range()) + (widgets.seekBar.getProgress() * 2 + 800)) {
                    msgWait(getString(R.string.safe_error1) + saveLocationBean.getDevice_safe_name() + getString(R.string.safe_error2));
                    return;
                }
            }
        }

        // A blank or whitespace-only name is rejected only after the overlap check has passed.
        if (StringUtils.isEmpty(widgets.name.getText().toString().trim())) {
            msgWait(R.string.quyunotnull);
        }else{
            presenter.setSaveArea(DeviceList.getUser().getImei(),
                    Constants.User.getInstance().getTelphone(),
                    latLng.latitude + "",
                    latLng.longitude + "",
                    isNew?"1":"0",
                    isNew?0+"":savePosition.getDevice_safe_id(),
                    widgets.name.getText().toString(),
                    (widgets.seekBar.getProgress()*2+800) + "",
                    address);



        }

    }

    /**
     * The presenter takes longitude before latitude; the result arrives in getLocation.
     */
    private void queryAddress(LatLng latLng) {

        presenter.getRealLocation(latLng.longitude + "", latLng.latitude + "",Constants.User.getInstance().getTelphone());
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
     * Both the header's right button and btn_add save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
            case R.id.btn_add:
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
     * Keeps the looked-up address for the next save and shows it.
     */
    @Override
    public void getLocation(String getlocation) {
        address = getlocation;
        widgets.tv_address.setText(getlocation);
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
        TextView tv_address;
        SeekBar seekBar;
        EditText name;

        void findViews() {
            mapView = (MapView) findViewById(R.id.mapview);
            range = (TextView) findViewById(R.id.range);
            tv_address = (TextView) findViewById(R.id.tv_address);
            seekBar = (SeekBar) findViewById(R.id.seekbar);
            name = (EditText) findViewById(R.id.name);
        }


    }


}
