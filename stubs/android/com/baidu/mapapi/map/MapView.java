// Stand-in for the Baidu Map SDK's MapView (a renderer): a FrameLayout with a plain map surface (markers as dots coloured by icon, own position) and a logo as child 1.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Surface surface = new Surface(context);
        map = new BaiduMap(surface);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("百度地图");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public BaiduMap getMap() {
        return map;
    }

    // The surface has no zoom buttons to show.
    public void showZoomControls(boolean show) {
    }

    /**
     * Unlike the SDK's MapView, where these calls pause and resume map rendering, onPause and
     * onResume do nothing here, because the surface only redraws when invalidated.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Unlike the SDK's MapView, which tears down the map here, this only clears the overlays, so
     * the BaiduMap can still be used after onDestroy.
     */
    public void onDestroy() {
        map.clear();
    }

    /** Draws the map around MapStatus.target with a Mercator scale for MapStatus.zoom. */
    private class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density = getResources().getDisplayMetrics().density;

        Surface(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(236, 233, 225));
        }

        private LatLng center() {
            MapStatus status = map.getMapStatus();
            if (status != null && status.target != null) return status.target;
            MyLocationData own = map.getLocationData();
            if (own != null) return new LatLng(own.latitude, own.longitude);
            for (Overlay o : map.overlays) if (o instanceof Marker) return ((Marker) o).getPosition();
            return null;
        }

        private float scale() {
            MapStatus status = map.getMapStatus();
            return (float) (256 * Math.pow(2, status == null ? 12 : status.zoom) / 360 * density);
        }

        private float x(LatLng c, double lng) {
            return getWidth() / 2f + (float) ((lng - c.longitude) * scale());
        }

        private float y(LatLng c, double lat) {
            return getHeight() / 2f - (float) ((lat - c.latitude) * scale() / Math.cos(Math.toRadians(c.latitude)));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            LatLng c = center();
            if (c == null) return;
            for (Overlay o : map.overlays) {
                if (!(o instanceof Marker)) continue;
                LatLng p = ((Marker) o).getPosition();
                // Each icon resource gets its own dot colour, so a selected marker stands out.
                paint.setColor(Color.HSVToColor(new float[]{Math.abs(((Marker) o).getIcon().resId * 47) % 360, 0.8f, 0.7f}));
                canvas.drawCircle(x(c, p.longitude), y(c, p.latitude), 6 * density, paint);
            }
            MyLocationData own = map.getLocationData();
            if (map.isMyLocationEnabled() && own != null) {
                float ox = x(c, own.longitude), oy = y(c, own.latitude);
                paint.setColor(Color.argb(60, 30, 110, 230));
                canvas.drawCircle(ox, oy, (float) (own.accuracy / (111320 * Math.cos(Math.toRadians(c.latitude))) * scale()), paint);
                paint.setColor(Color.rgb(30, 110, 230));
                canvas.drawCircle(ox, oy, 5 * density, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            LatLng c = center();
            if (c == null) return true;
            Marker hit = null;
            float best = 24 * density;
            for (Overlay o : map.overlays) {
                if (!(o instanceof Marker)) continue;
                LatLng p = ((Marker) o).getPosition();
                float d = (float) Math.hypot(x(c, p.longitude) - event.getX(), y(c, p.latitude) - event.getY());
                if (d < best) {
                    best = d;
                    hit = (Marker) o;
                }
            }
            if (hit != null) map.performMarkerClick(hit);
            return true;
        }
    }
}
