import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * vmHost starts the applet and waits for the first view before each test.
 */
public class VirtualMarsTest extends vmHost {
	
	@Test
	public void startDrawsLitGlobeOverStarsAndStopEndsThread() throws Exception {
		assertTrue(m_applet.m_bPaintBuffer);
		//centred on 0N 0E: each quarter of the map in its quarter of the globe, north-west up and left
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 400; x++)
				if ((x-200)*(x-200) + (y-200)*(y-200) < 200*200 && Math.abs(x-200) > 1 && Math.abs(y-200) > 1)
					assertEquals(x + "," + y, (y < 200 ? 0 : 2) + (x < 200 ? 0 : 1), quarter(m_applet.m_nBufferPixel[y*400 + x]));
		// (5,5) is outside the globe's circle, so the stars show.
		assertEquals(STARS, grab(m_applet.m_imagePaintBuffer, 5, 5, 1, 1)[0]);
		
		Thread threadAnim = m_applet.m_threadAnim;
		m_applet.stop();
		// Bounded wait, so a thread that hangs fails the test instead of blocking it.
		threadAnim.join(5000);
		assertFalse(threadAnim.isAlive());
		assertNull(m_applet.m_threadAnim);
	}
}
