/**
 * Rows are the screen axes in world coordinates; only rotations change it, so the rows stay
 * orthonormal and unitInverse holds.
 */
public class vmMatrix {
	
	double			m_dXx, m_dXy, m_dXz;	//screen x axis (right) in world coordinates
	double			m_dYx, m_dYy, m_dYz;	//screen y axis (down) in world coordinates
	double			m_dZx, m_dZy, m_dZz;	//screen z axis (toward viewer) in world coordinates
	
	//------------------------------------------------------------------------------ vmMatrix
	
	public vmMatrix() {
		// The other six fields stay 0.0.
		m_dXx = m_dYy = m_dZz = 1.0;									//unit matrix
	}
	
	//---------------------------------------------------------------------------- rotateSelf
	
	public void rotateSelf(double dX, double dY, double dZ) {
		// Each step turns two axes in their common plane, using the axes as left by the step
		// before, so the x, y, z order matters.
		double dCos = Math.cos(dX), dSin = Math.sin(dX);				//turn about own x axis
		// The new y axis goes into d1..d3 so the old one can still be read while z is updated.
		double d1 = m_dYx*dCos + m_dZx*dSin, d2 = m_dYy*dCos + m_dZy*dSin, d3 = m_dYz*dCos + m_dZz*dSin;
		m_dZx = m_dZx*dCos - m_dYx*dSin;  m_dZy = m_dZy*dCos - m_dYy*dSin;  m_dZz = m_dZz*dCos - m_dYz*dSin;
		m_dYx = d1;  m_dYy = d2;  m_dYz = d3;
		
		dCos = Math.cos(dY); dSin = Math.sin(dY);						//turn about own y axis
		d1 = m_dXx*dCos + m_dZx*dSin; d2 = m_dXy*dCos + m_dZy*dSin; d3 = m_dXz*dCos + m_dZz*dSin;
		m_dZx = m_dZx*dCos - m_dXx*dSin;  m_dZy = m_dZy*dCos - m_dXy*dSin;  m_dZz = m_dZz*dCos - m_dXz*dSin;
		m_dXx = d1;  m_dXy = d2;  m_dXz = d3;
		
		dCos = Math.cos(dZ); dSin = Math.sin(dZ);						//turn about own z axis
		d1 = m_dXx*dCos + m_dYx*dSin; d2 = m_dXy*dCos + m_dYy*dSin; d3 = m_dXz*dCos + m_dYz*dSin;
		m_dYx = m_dYx*dCos - m_dXx*dSin;  m_dYy = m_dYy*dCos - m_dXy*dSin;  m_dYz = m_dYz*dCos - m_dXz*dSin;
		m_dXx = d1;  m_dXy = d2;  m_dXz = d3;
	}
	
	//--------------------------------------------------------------------------- unitInverse
	
	public void unitInverse(vmMatrix mat) {
		//the inverse of a rotation is its transpose
		m_dXx = mat.m_dXx;  m_dXy = mat.m_dYx;  m_dXz = mat.m_dZx;
		m_dYx = mat.m_dXy;  m_dYy = mat.m_dYy;  m_dYz = mat.m_dZy;
		m_dZx = mat.m_dXz;  m_dZy = mat.m_dYz;  m_dZz = mat.m_dZz;
	}
}
