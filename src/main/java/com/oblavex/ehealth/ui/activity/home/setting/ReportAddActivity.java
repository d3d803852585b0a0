/*
 * Lets the user take a photo with the camera app and shows it, also saving a JPEG copy under
 * external storage. It also holds safe-area code: parsing a JSON list of areas and a position from
 * the intent, building circle options around area centres, checking a circle against the other
 * areas for overlap, and asking the presenter for an address at a coordinate. onCreate wires the
 * capture button, and onActivityResult handles the returned image. setSuccess finishes the screen
 * after the user dismisses the toast.
 */
package com.oblavex.ehealth.ui.activity.home.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.app.Constants;
import com.oblavex.ehealth.base.BaseActivity;
import com.oblavex.ehealth.mvp.presenter.SaveAreaPresenter;
import com.oblavex.ehealth.mvp.view.ISafeAreaView;
import com.oblavex.ehealth.network.entity.SaveLocationBean;
import com.oblavex.mvp.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址添加编辑
 */
public class ReportAddActivity extends BaseActivity implements View.OnClickListener, ISafeAreaView {
    private ImageView imageView;
    private Button button;
    private String address;
    /**
     * editSafeArea reads this circle's centre and radius for its overlap check.
     */
    private Circle cricle;
    /**
     * Radius handed to CircleOptions, which AMap measures in metres.
     */
    private int range = 800;
    SaveAreaPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_upload);
        intView();

    }

    @Override
    protected void initPresenter() {
        presenter = new SaveAreaPresenter(this);
    }

    @Override
    public void onPresenterDestroy() {
        presenter.onDestroy();
    }

    private List<SaveLocationBean> safeAreas;
    private SaveLocationBean savePosition;

    /**
     * The list's generic type is captured through a TypeToken so Gson can build SaveLocationBean
     * elements. A position of -1 (the default) means no existing area is selected. A higher value
     * must be a valid index; it selects that area for editing and adds a header "save" button
     * whose clicks go to onClick.
     */
    private void initBundle() {
        String json = getIntent().getExtras().getString("json");
        Type type = new TypeToken<List<SaveLocationBean>>() {
        }.getType();
        safeAreas = GsonUtils.getGsonInstance().fromJson(json, type);
        int position = getIntent().getExtras().getInt("position", -1);
        if (position > -1) {
            savePosition = safeAreas.get(position);
            address = savePosition.getDevice_safe_addr();

            Map<String, Object> map = new HashMap<>();
            map.put("txt", "保存");
            map.put("titleColor", getResources().getColor(R.color.black));
            map.put("rightColor", getResources().getColor(R.color.main));
            inithead(getString(R.string.safe_edittxt), this, map);
        }
    }

    private void initMap() {
        LatLng lalng;
        if (savePosition != null) {
            // Latitude and longitude are stored as strings; a non-numeric value throws
            // NumberFormatException.
            lalng = new LatLng(Double.parseDouble(savePosition.getLat()), Double.parseDouble(savePosition.getLng()));
            Double.parseDouble(savePosition.getDevice_safe_range());
        } else {
            // With no selected area, the user's own stored location is used as the centre.
            lalng = Constants.User.getInstance().getLatLng();
        }
        CircleOptions circleOptions = new CircleOptions();
        // 设置圆心
        circleOptions.center(lalng);
        // 设置半径
        circleOptions.radius(range);
        // 设置边框
        circleOptions.strokeColor(getResources().getColor(R.color.main));
        // 设置填充色
        circleOptions.fillColor(getResources().getColor(R.color.mainstoke));
        if (safeAreas != null && !safeAreas.isEmpty()) {
            for (SaveLocationBean location : safeAreas) {
                // Skips the selected area by reference and takes only areas whose state equals
                // "1". Their range is parsed as an int here, so it must be a whole-number string.
                if (location != savePosition && location.getDevice_safe_state().equals("1")) {
                    CircleOptions op = new CircleOptions();
                    // 设置圆心
                    op.center(new LatLng(Double.parseDouble(location.getLat()), Double.parseDouble(location.getLng())));
                    // 设置半径
                    op.radius(Integer.parseInt(location.getDevice_safe_range()));
                    // 设置边框
                    op.strokeColor(getResources().getColor(R.color.main));
                    // 设置填充色
                    op.fillColor(getResources().getColor(R.color.mainstoke));
                }
            }
        }

    }

    private void intView() {
        super.initView();
        imageView = (ImageView) findViewById(R.id.imageView);
        button = (Button) findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no EXTRA_OUTPUT given, the camera app returns only a small bitmap in the
                // "data" extra.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the capture is cancelled, nothing is read, so data is not touched.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bmp = (Bitmap) data.getExtras().get("data");
        // The copy is written only when external storage is mounted; the image is shown on screen
        // either way.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(), "MyImage");
            if(!file.exists()){
                // mkdir creates only this one directory level under the storage root.
                file.mkdir();
            }
            try {
                // The file name is the capture time down to the second (HH is the 24-hour clock).
                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String name = format.format(new Date());
                String fileStr = file + "/" + name + ".jpg";
                FileOutputStream fileOutputStream = new FileOutputStream(fileStr);
                // Quality 100 is the highest JPEG quality for the thumbnail.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (IOException e) {
                // A write failure is only logged, and the bitmap is still displayed below.
                e.printStackTrace();
            }
        }
        imageView.setImageBitmap(bmp);
    }

    /**
     * Two circles overlap when the distance between their centres is less than the sum of their
     * radii. For example, an area with range 500 and a circle of radius 800 whose centres are 1000
     * apart overlap, because 1000 < 1300. The loop reports the first conflict found and stops.
     */
    private void editSafeArea() {
        LatLng latLng = cricle.getCenter();
        boolean isNew = true;
        // An area counts as new when nothing is selected or the selected one has no id. Otherwise
        // the area with the same id is skipped so it is not compared with itself.
        if (savePosition != null && savePosition.getDevice_safe_id() != null) {
            isNew = false;
        }
        for (SaveLocationBean saveLocationBean : safeAreas) {
            if (isNew || !(saveLocationBean.getDevice_safe_id().equals(savePosition.getDevice_safe_id()))) {

                LatLng tempLng = new LatLng(Double.parseDouble(saveLocationBean.getLat()), Double.parseDouble(saveLocationBean.getLng()));
                double distance = AMapUtils.calculateLineDistance(tempLng, latLng);
                if (distance < Double.parseDouble(saveLocationBean.getDevice_safe_range()) + cricle.getRadius()) {
                    msgWait(getString(R.string.safe_error1) + saveLocationBean.getDevice_safe_name() + getString(R.string.safe_error2));
                    break;
                }
            }


        }
    }

    private void queryAddress(LatLng latLng) {
        // The presenter takes longitude before latitude, both as strings, plus the user's phone
        // number.
        presenter.getRealLocation(latLng.longitude + "", latLng.latitude + "", Constants.User.getInstance().getTelphone());
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // This only runs the overlap check and shows a message on conflict.
                editSafeArea();
                break;

            default:
                break;
        }
    }

    @Override
    public void setSuccess() {
        // The screen closes only after the user dismisses the success toast.
        toastsuccess(getString(R.string.dosuccess), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                finish();
            }
        });
    }

    @Override
    public void getLocation(String getlocation) {

    }

    @Override
    public void getSafearea(List<SaveLocationBean> beans) {

    }
}
