package app.map;

import android.graphics.Point;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.Projection;
import com.fenvalio.maps.c_2;
import com.fenvalio.maps.control.e_2;

public class ProjectionAdapter implements Projection {
	private e_2 projection;
	
	public ProjectionAdapter(e_2 projection) {
		this.projection = projection;
	}
	
	@Override
	public GeoPoint fromPixels(int x, int y) {
		double[] dxy = { 0, 0 };
		projection.c(new Point(x, y), dxy);
		return c_2.a(dxy[0], dxy[1]);
	}

	@Override
	public Point toPixels(GeoPoint in, Point out) {
		double x = c_2.c(in);
		double y = c_2.d(in);
		Point point = projection.a(x, y);
		if (out != null) {
			out.x = point.x;
			out.y = point.y;
		}
		return point;
	}

	@Override
	public float metersToPixels(float meters) {
		return projection.b(meters);
	}
}
