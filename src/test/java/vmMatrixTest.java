/*
 * Tests the view rotation through the running applet. A click on a southern point must turn the
 * view to face it, unless a calculation is under way. The coordinate readout must show only while
 * the pointer is over the globe. For several set views, the transform rows must be the screen
 * axes, aimed at the chosen point with north up, and m_matInverse must undo them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class vmMatrixTest extends vmHost {
	
	static double[][] rows(vmMatrix mat) {
		// Rows are the screen x, y and z axes in world coordinates, so a dot product with a world
		// vector gives that vector's screen component.
		return new double[][] {{mat.m_dXx, mat.m_dXy, mat.m_dXz}, {mat.m_dYx, mat.m_dYy, mat.m_dYz}, {mat.m_dZx, mat.m_dZy, mat.m_dZz}};
	}
	
	static double dot(double[] d1, double[] d2) {
		return d1[0]*d2[0] + d1[1]*d2[1] + d1[2]*d2[2];
	}
	
	@Test
	public void clickTurnsThatPointToTheCentre() throws Exception {
		//30S 45E seen from 0N 0E
		double dLat = Math.toRadians(-30), dLon = Math.toRadians(45);
		// For 30S 45E: x = 200 + 200·0.866·0.707 ≈ 322, and y = 200 − 200·(−0.5) = 300.
		int nX = (int)Math.round(200 + 200*Math.cos(dLat)*Math.sin(dLon));
		int nY = (int)Math.round(200 - 200*Math.sin(dLat));
		
		m_applet.m_bCalculating = true;									//busy: the click is ignored
		mouse(MouseEvent.MOUSE_PRESSED, nX, nY);
		m_applet.m_bCalculating = false;
		assertEquals(0.0, m_applet.m_dLatitude, 0.0);
		assertTrue(m_applet.m_lUpdateTime != 0);
		
		click(nX, nY);
		assertEquals(-30.0, m_applet.m_dLatitude, 1.0);
		assertEquals(45.0, m_applet.m_dLongitude % 360, 1.0);
		// Facing 30S 45E, the centre shows the south-east quarter, index 3.
		assertEquals(3, quarter(m_applet.m_nBufferPixel[200*400 + 200]));	//SE quarter of the map
	}
	
	@Test
	public void mouseReadoutOnlyOnTheGlobe() throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, 250, 150);
		assertTrue(readoutShown());
		// (5, 5) is about 276 pixels from the centre, beyond the radius of 200.
		mouse(MouseEvent.MOUSE_MOVED, 5, 5);							//off the globe
		assertFalse(readoutShown());
		mouse(MouseEvent.MOUSE_MOVED, 250, 150);
		mouse(MouseEvent.MOUSE_EXITED, 250, 150);
		assertFalse(readoutShown());
	}
	
	boolean readoutShown() throws Exception {
		for (int nPixel : grab(m_applet.m_imageMouseCoords, 0, 0, m_applet.m_nWidthMouseCoords, m_applet.m_nHeightMouseCoords))
			if ((nPixel & 0xFFFFFF) == 0x00FF00) return true;
		return false;
	}
	
	@Test
	public void viewFacesTheChosenPointNorthUp() throws Exception {
		double[][] dView = {{30, 60, 1}, {-45, 100, 3}, {60, 250, 0}, {-20, -100, 2}};	//latitude, longitude, quarter
		for (double[] d : dView) {
			m_applet.m_dLatitude = d[0];
			m_applet.m_dLongitude = d[1];
			m_applet.m_lUpdateTime = 0;
			waitFor(() -> m_applet.m_lUpdateTime != 0);
			double dLat = Math.toRadians(d[0]), dLon = Math.toRadians(d[1]);
			double[][] dRow = rows(m_applet.m_matTransform);
			// These match vmLabel's world formulas with phi = longitude − 180: the surface point,
			// its northward tangent and its eastward tangent.
			double[] dCentre = {-Math.cos(dLat)*Math.sin(dLon), -Math.cos(dLat)*Math.cos(dLon), Math.sin(dLat)};
			double[] dNorth = {Math.sin(dLat)*Math.sin(dLon), Math.sin(dLat)*Math.cos(dLon), Math.cos(dLat)};
			double[] dEast = {-Math.cos(dLon), Math.sin(dLon), 0};
			assertEquals(1.0, dot(dRow[2], dCentre), 1e-9);				//toward viewer: the point
			assertEquals(-1.0, dot(dRow[1], dNorth), 1e-9);				//screen down: south
			assertEquals(1.0, dot(dRow[0], dEast), 1e-9);				//screen right: east
			// 250E is 110W, so the view from 60N 250E centres on the north-west quarter, 0.
			assertEquals((int)d[2], quarter(m_applet.m_nBufferPixel[200*400 + 200]));
			
			double[][] dInverse = rows(m_applet.m_matInverse);			//unitInverse undoes the rotation
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					assertEquals(i == j ? 1.0 : 0.0, dRow[i][0]*dInverse[0][j] + dRow[i][1]*dInverse[1][j] + dRow[i][2]*dInverse[2][j], 1e-9);
		}
	}
}
