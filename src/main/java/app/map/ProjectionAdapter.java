/*
 * Adapts a ScreenConverter to the Projection interface, converting between screen pixels and
 * GeoPoints through GeoConverter's degree values.
 */
package app.map;

import android.graphics.Point;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.GeoConverter;
import com.fenvalio.maps.control.ScreenConverter;

public class ProjectionAdapter implements Projection {
	private ScreenConverter projection;
	
	public ProjectionAdapter(ScreenConverter projection) {
		this.projection = projection;
	}
	
	@Override
	public GeoPoint fromPixels(int x, int y) {
		double[] dxy = { 0, 0 };
		projection.screenToMap(new Point(x, y), dxy);
		// The two outputs go in the same x-then-y order that toPixels reads as longitude and
		// latitude.
		return GeoConverter.fromDegrees(dxy[0], dxy[1]);
	}

	@Override
	public Point toPixels(GeoPoint in, Point out) {
		double x = GeoConverter.getLongitude(in);
		double y = GeoConverter.getLatitude(in);
		Point point = projection.mapToScreen(x, y);
		// out is optional; the returned Point is the converter's own result, not out.
		if (out != null) {
			out.x = point.x;
			out.y = point.y;
		}
		return point;
	}

	@Override
	public float metersToPixels(float meters) {
		return projection.metersToPixels(meters);
	}
}
