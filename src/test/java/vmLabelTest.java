/*
 * Checks place names on the first view, from 0N 0E. One name must sit at its projected pixel with
 * its white mark drawn, a far-side name must be hidden, and no two visible footprints may overlap.
 * The button must toggle names, and adjustOverlap is tested alone on hand-made footprints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class vmLabelTest extends vmHost {
	
	vmLabel label(String strName) {
		for (vmLabel label : m_applet.m_label)
			if (label.m_strName.equals(strName)) return label;
		throw new AssertionError(strName);
	}
	
	int pixelAt(vmLabel label) throws Exception {
		return grab(m_applet.m_imagePaintBuffer, label.m_nX, label.m_nY, 1, 1)[0];
	}
	
	@Test
	public void namesStandAtTheirPlacesOnTheNearSideApart() throws Exception {
		vmLabel labelPathfinder = label("Pathfinder");						//19N 33W, seen from 0N 0E
		assertTrue(labelPathfinder.m_bVisible);
		// With radius 200 and centre (200, 200), latitude a and longitude b land at x = 200 + 200
		// cos a sin b and y = 200 − 200 sin a; one pixel of slack covers rounding.
		assertEquals(200 + 200*Math.cos(Math.toRadians(19))*Math.sin(Math.toRadians(-33)), labelPathfinder.m_nX, 1.0);
		assertEquals(200 - 200*Math.sin(Math.toRadians(19)), labelPathfinder.m_nY, 1.0);
		assertEquals(0xFFFFFFFF, pixelAt(labelPathfinder));					//its mark is drawn
		assertFalse(label("Elysium Mons").m_bVisible);						//far side
		
		for (vmLabel label1 : m_applet.m_label)
			for (vmLabel label2 : m_applet.m_label)
				if (label1 != label2 && label1.m_bVisible && label2.m_bVisible)
					assertFalse(label1.m_strName + " on " + label2.m_strName, label1.m_nLeft < label2.m_nLeft + label2.m_nWidth
						&& label2.m_nLeft < label1.m_nLeft + label1.m_nWidth
						&& label1.m_nTop < label2.m_nTop + label2.m_nHeight && label2.m_nTop < label1.m_nTop + label1.m_nHeight);
	}
	
	@Test
	public void buttonHidesAndShowsTheNames() throws Exception {
		vmLabel labelPathfinder = label("Pathfinder");
		int nX = m_applet.m_nButtonX + m_applet.BUTTON_WIDTH/2, nY = m_applet.m_nButtonY + m_applet.BUTTON_HEIGHT/2;
		click(nX, nY);
		assertFalse(m_applet.m_bDrawLabels);
		assertNotEquals(0xFFFFFFFF, pixelAt(labelPathfinder));
		click(nX, nY);
		assertTrue(m_applet.m_bDrawLabels);
		assertEquals(0xFFFFFFFF, pixelAt(labelPathfinder));
		
		long lUpdateTime = m_applet.m_lUpdateTime;
		// An unchanged m_lUpdateTime shows that this click caused no redraw.
		click(5, nY);														//neither globe nor button
		assertTrue(m_applet.m_bDrawLabels);
		assertEquals(lUpdateTime, m_applet.m_lUpdateTime);
	}
	
	static vmLabel footprint(int nTop) {
		// Fields are set directly, without initializeFootprint, so only left 100, width 50, height
		// 10 and the given top matter.
		vmLabel label = new vmLabel(0, 0, "");
		label.m_bVisible = true;
		label.m_nLeft = 100;
		label.m_nWidth = 50;
		label.m_nTop = nTop;
		label.m_nHeight = 10;
		return label;
	}
	
	@Test
	public void adjustOverlapMovesTheLowerDownOrHidesIt() {
		vmLabel labelUpper = footprint(100), labelLower = footprint(105);
		// Tops 100 and 105 overlap because 105 < 100 + 10; the lower one moves to 110, where it
		// only touches the other and no longer intersects.
		assertTrue(labelLower.adjustOverlap(labelUpper, 400));
		assertEquals(100, labelUpper.m_nTop);
		assertEquals(110, labelLower.m_nTop);
		assertFalse(labelUpper.adjustOverlap(labelLower, 400));				//now apart
		
		labelUpper = footprint(385);
		labelLower = footprint(390);
		// The upper label calls here, so the lower one is chosen by its top, not by which side
		// calls; it would move to 395 and end at 405, past 400.
		assertTrue(labelUpper.adjustOverlap(labelLower, 400));				//would pass the bottom
		assertFalse(labelLower.m_bVisible);
		assertTrue(labelUpper.m_bVisible);
	}
}
