/*
 * Gives each JUnit test a running VirtualMars with known pictures. Before each test it writes a
 * four-colour map and a plain star field as GIFs into a new temporary folder, serves that folder
 * as the document and code base, shows the applet in a packed Frame, and starts it. Helpers let
 * subclasses send mouse events, wait on applet fields, read pixels back, and map a shaded globe
 * pixel to its map quarter.
 */
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;

/** Hosts a VirtualMars of 400x440 in a Frame, the way its host does, with a test map whose quarters differ in colour. */
public abstract class vmHost implements AppletStub {
	
	static final int[]	QUARTER = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00};	//NW, NE, SW, SE
	static final int	STARS = 0xFF8080FF;
	
	Frame			m_frame = new Frame();
	VirtualMars		m_applet = new VirtualMars();
	URL				m_urlBase;
	
	@Before
	public void host() throws Exception {
		File dir = Files.createTempDirectory("vm").toFile();
		// The map has one pixel per degree, 360 by 180; rows below 90 get the upper pair of
		// colours and columns below 180 the left one, so pixel (200, 40) is 0xFF00FF00.
		writeGif(new File(dir, "map.gif"), 360, 180, (x, y) -> QUARTER[(y < 90 ? 0 : 2) + (x < 180 ? 0 : 1)]);
		writeGif(new File(dir, "stars.gif"), 16, 16, (x, y) -> STARS);
		m_urlBase = dir.toURI().toURL();
		
		m_applet.setStub(this);
		m_applet.setPreferredSize(new Dimension(400, 440));
		m_frame.add(m_applet);
		m_frame.pack();
		m_frame.setVisible(true);
		m_applet.init();
		m_applet.start();
		waitFor(() -> m_applet.m_lUpdateTime != 0);						//first view drawn
	}
	
	@After
	public void close() {
		m_applet.stop();
		m_frame.dispose();
	}
	
	static void writeGif(File file, int nWidth, int nHeight, IntBinaryOperator color) throws Exception {
		BufferedImage image = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < nHeight; y++)
			for (int x = 0; x < nWidth; x++)
				image.setRGB(x, y, color.applyAsInt(x, y));
		ImageIO.write(image, "gif", file);
	}
	
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms and fails the test with "timed out" once 30 seconds pass without the
		// condition.
		long lEnd = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < lEnd);
			Thread.sleep(10);
		}
	}
	
	void mouse(int nId, int nX, int nY) {
		// Builds a button-1 event with click count 1 and no modifier keys, in the applet's own
		// coordinates.
		m_applet.dispatchEvent(new MouseEvent(m_applet, nId, System.currentTimeMillis(), 0, nX, nY, 1, false, MouseEvent.BUTTON1));
	}
	
	void click(int nX, int nY) throws InterruptedException {
		mouse(MouseEvent.MOUSE_PRESSED, nX, nY);
		waitFor(() -> m_applet.m_lUpdateTime != 0);						//redraw is over
	}
	
	static int[] grab(Image image, int nX, int nY, int nWidth, int nHeight) throws InterruptedException {
		int[] nPixel = new int[nWidth*nHeight];
		// A scan width of nWidth puts rectangle pixel (x, y) at index y*nWidth + x; grabPixels
		// waits until the copy is done.
		new PixelGrabber(image, nX, nY, nWidth, nHeight, nPixel, 0, nWidth).grabPixels();
		return nPixel;
	}
	
	/** The quarter of the map that a globe pixel shows, checking it is that colour lit between 20% and full. */
	static int quarter(int nPixel) {
		// The brightest channel is the light level, and 51 is 20% of 255.
		int nLevel = Math.max(nPixel >> 16 & 255, Math.max(nPixel >> 8 & 255, nPixel & 255));
		assertTrue("light " + nLevel, nLevel >= 51);
		for (int i = 0; i < QUARTER.length; i++)
			if (nPixel == (0xFF000000 | (QUARTER[i] & 0xFFFFFF)/255*nLevel)) return i;
		return -1;
	}
	
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return m_urlBase; }
	public URL getCodeBase() { return m_urlBase; }
	public String getParameter(String strName) { return null; }
	public void appletResize(int nWidth, int nHeight) { }
	public AppletContext getAppletContext() {
		// Only getImage is answered, through the default Toolkit; every other call returns null.
		return (AppletContext)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletContext.class},
			(proxy, method, args) -> method.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL)args[0]) : null);
	}
}
