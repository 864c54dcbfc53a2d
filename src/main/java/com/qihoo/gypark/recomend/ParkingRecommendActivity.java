/*
 * Shows a map with built-in zoom controls, centred on a fixed point at a fixed zoom each time the
 * activity is created.
 */
package com.qihoo.gypark.recomend;

import android.os.Bundle;

import com.qihoo.gypark.BaseActivity;
import com.qihoo.gypark.R;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapController;
import com.fenvalio.android.maps.MapView;

public class ParkingRecommendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_2);
        MapView mMapView = (MapView) findViewById(R.id.main_mapview);
        mMapView.setBuiltInZoomControls(true);
        // Centring and zoom go through the map's controller, not through the view itself.
        MapController mMapController = mMapView.getController();
        //控制中心点
        GeoPoint point = new GeoPoint(39915000, 116404000);
        mMapController.centerOn(point);
        //缩放到12级
        mMapController.setZoom(12);
    }
}
