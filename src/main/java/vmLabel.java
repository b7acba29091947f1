import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A named place on the globe and where its name is drawn; initializeFootprint must run for each
 * new view before adjustOverlap or draw.
 */
public class vmLabel {
	
	double			m_dLatitude;			//place on the surface, degrees north
	double			m_dLongitude;			//and east (west negative)
	String			m_strName;
	
	boolean			m_bVisible;				//on the side facing the viewer?
	int				m_nX;					//pixel of the place
	int				m_nY;
	int				m_nLeft;				//footprint of the name, left/top
	int				m_nTop;
	int				m_nWidth;				//size of footprint
	int				m_nHeight;
	
	//------------------------------------------------------------------------------- vmLabel
	
	public vmLabel(double dLatitude, double dLongitude, String strName) {
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
		m_strName = strName;
	}
	
	//------------------------------------------------------------------- initializeFootprint
	
	public void initializeFootprint(FontMetrics fm, vmMatrix matInverse, double dRadius, int nCenterX, int nCenterY) {
		//world coordinates of the place (reverse of the formulas in mouseDown)
		double dTheta = Math.PI*(90.0 - m_dLatitude)/180.0;
		// Example: 0N 0E gives theta pi/2 and phi -pi, so the world point is (0, -1, 0).
		double dPhi = Math.PI*(m_dLongitude - 180.0)/180.0;
		double dX = Math.sin(dTheta)*Math.sin(dPhi);
		double dY = Math.sin(dTheta)*Math.cos(dPhi);
		double dZ = Math.cos(dTheta);
		
		//screen coordinates of the place
		double dXscreen = dX*matInverse.m_dXx + dY*matInverse.m_dYx + dZ*matInverse.m_dZx;
		double dYscreen = dX*matInverse.m_dXy + dY*matInverse.m_dYy + dZ*matInverse.m_dZy;
		double dZscreen = dX*matInverse.m_dXz + dY*matInverse.m_dYz + dZ*matInverse.m_dZz;
		m_bVisible = dZscreen > 0;										//only the near side is visible
		m_nX = nCenterX + (int)Math.round(dXscreen*dRadius);
		m_nY = nCenterY + (int)Math.round(dYscreen*dRadius);
		
		//name goes just right of the place, centered vertically
		m_nWidth = fm.stringWidth(m_strName);
		m_nHeight = fm.getAscent() + fm.getDescent();
		// The mark is 3x3 around m_nX, so the name starts two pixels clear of it.
		m_nLeft = m_nX + 3;
		m_nTop = m_nY - m_nHeight/2;
	}
	
	//------------------------------------------------------------------------- adjustOverlap
	
	public boolean adjustOverlap(vmLabel label, int nBufferWidth) {
		// Hidden labels never collide and are never moved.
		if (!m_bVisible || !label.m_bVisible) return false;
		// The tests are strict, so footprints that only touch, such as top 100 height 10 and top
		// 110, count as apart.
		if (m_nLeft >= label.m_nLeft + label.m_nWidth || label.m_nLeft >= m_nLeft + m_nWidth
			|| m_nTop >= label.m_nTop + label.m_nHeight || label.m_nTop >= m_nTop + m_nHeight)
			return false;												//footprints do not intersect
		
		//move the lower one to just below the other, names only move down
		vmLabel labelLower = (label.m_nTop >= m_nTop) ? label : this;
		vmLabel labelUpper = (labelLower == label) ? this : label;
		labelLower.m_nTop = labelUpper.m_nTop + labelUpper.m_nHeight;
		// Example: tops 385 and 390, height 10, limit 400: the lower moves to 395 and ends at 405,
		// so it is hidden.
		if (labelLower.m_nTop + labelLower.m_nHeight > nBufferWidth)	//past the bottom of the globe's buffer?
			labelLower.m_bVisible = false;								//then hide it
		return true;
	}
	
	//---------------------------------------------------------------------------------- draw
	
	public void draw(Graphics g, FontMetrics fm) {
		// Does not check m_bVisible.
		g.setColor(Color.white);
		g.fillRect(m_nX - 1, m_nY - 1, 3, 3);							//mark the place
		// drawString takes the baseline, so add the ascent to the footprint's top.
		g.drawString(m_strName, m_nLeft, m_nTop + fm.getAscent());
	}
}
