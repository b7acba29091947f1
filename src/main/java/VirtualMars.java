import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Date;

public class VirtualMars extends Applet implements Runnable {
	
	int				m_nMapWidth;
	int				m_nMapHeight;
	int[]			m_nMapPixel;
	
	int				m_nBufferWidth;
	int				m_nBufferHeight;
	int[]			m_nBufferPixel;
	
	int				m_nWindowWidth;
	int				m_nWindowHeight;
	Image			m_imagePaintBuffer;
	
	Image			m_imageBackground;
	
	boolean			m_bPaintBuffer;
	boolean			m_bCalculating;
	
	final int		BUTTON_WIDTH = 120;
	final int		BUTTON_HEIGHT =  30;
	final int		BUTTON_MARGIN =   2;
	
	Image			m_imageButtonBuffer;
	int				m_nButtonX;				//coordinates of button, left/top
	int				m_nButtonY;
	Font			m_fontButton;
	
	Image			m_imageCenterCoords;
	Image			m_imageMouseCoords;
	Font			m_fontCoords;
	int				m_nXcenterCoords;		//upper left corner of coordinate windows
	int				m_nYcenterCoords;
	int				m_nXmouseCoords;
	int				m_nYmouseCoords;
	int				m_nWidthCenterCoords;	//sizes of coordinate windows
	int				m_nHeightCenterCoords;
	int				m_nWidthMouseCoords;
	int				m_nHeightMouseCoords;
	
	Thread			m_threadAnim;			//animation thread
	
	boolean			m_bInitialized;			//initialization completed?
	
	double			m_dLatitude;			//center of view
	double			m_dLongitude;
	int				m_nColorBackground;
	vmMatrix		m_matTransform;
	vmMatrix		m_matInverse = new vmMatrix();
	
	double			m_dXsun;				//the direction to the sun (unit vector)
	double			m_dYsun;
	double			m_dZsun;
	double			m_dMinIntensity = 0.20;	//intensity at night
	
	long			m_lUpdateTime;			//time to automatically update view
	
	boolean			m_bDrawLabels = true;	//draw labels?
	
	vmLabel[]		m_label;				//map label data
	
	int				m_nMouseX;				//most recently logged position
	int				m_nMouseY;				//of mouse on surface
	boolean			m_bMouseInWindow;		//is mouse in window?
	
	//------------------------------------------------------------------------------------ start
	
	public void start() {
		if (m_threadAnim == null) {											//if animation thread
			m_threadAnim = new Thread(this);								//is not running
			m_threadAnim.start();											//then start the thread
		}
	}
	
	//------------------------------------------------------------------------------------ stop
	
	public void stop() {
		if (m_threadAnim != null) {											//if animation thread
			m_threadAnim.stop();											//is running
			m_threadAnim = null;											//then stop the thread
		}
	}
	
	//------------------------------------------------------------------------------- mouseExit
	
	public boolean mouseExit(Event evt, int nX, int nY) {
		m_bMouseInWindow = false;
		if (m_bInitialized && !m_bCalculating)
			updateMouseCoords();
		return true;
	}
	
	//------------------------------------------------------------------------------- mouseMove
	
	public boolean mouseMove(Event evt, int nX, int nY) {
		//track mouse in window
		//update surface coordinates
		m_bMouseInWindow = true;
		m_nMouseX = nX;
		m_nMouseY = nY;
		
		if (m_bInitialized && !m_bCalculating)
			updateMouseCoords();
		
		return true;
	}
	
	//------------------------------------------------------------------------------- mouseDown
	
	public boolean mouseDown(Event evt, int nX, int nY) {
		//was mouse clicked on surface?
		//then make center coordinates
		if (m_bPaintBuffer && !m_bCalculating) {						//visible and idle?
			double dRadius = m_nBufferWidth/2.0;						//globe radius
			double dX = nX - m_nBufferWidth/2;
			double dY = nY - m_nBufferHeight/2;
			// Clicks outside the disc fall through to the button test, so the button only responds
			// when it lies outside the globe.
			if (Math.sqrt(dX*dX + dY*dY) < dRadius) {					//within globe?
				dX /= dRadius;											//get surface coordinates
				dY /= dRadius;											//(globe surface is unit sphere)
				// Only the hemisphere facing the viewer is visible, so the positive root is taken;
				// the radius test above keeps the argument non-negative.
				double dZ = Math.sqrt(1 - dX*dX - dY*dY);				//get interior coordinate (only positive side matters to us)
				//pick up transformed world coordinate here
				double dXworld = dX*m_matTransform.m_dXx + dY*m_matTransform.m_dYx + dZ*m_matTransform.m_dZx;
				double dYworld = dX*m_matTransform.m_dXy + dY*m_matTransform.m_dYy + dZ*m_matTransform.m_dZy;
				double dZworld = dX*m_matTransform.m_dXz + dY*m_matTransform.m_dYz + dZ*m_matTransform.m_dZz;
				//record Theta and Phi there
				final double PI = Math.PI;
				// asin of the horizontal distance only gives 0..PI/2, so the sign of dZworld
				// decides which hemisphere and folds Theta into 0..PI.
				double dTheta = Math.asin(Math.sqrt(dXworld*dXworld + dYworld*dYworld));
				double dPhi = Math.atan2(dXworld, dYworld);
				if (dZworld < 0) dTheta = PI - dTheta;
				if (dPhi < 0) dPhi += 2*PI;
				// Theta 0 is the north pole, so latitude is 90 minus Theta in degrees; e.g. Theta
				// = PI/2 gives 0, the equator.
				m_dLatitude  = 90.0 - 180.0*dTheta/PI;
				// Longitude is shifted by 180 so that Phi 0 lands on 180; callers reduce it modulo
				// 360 before display.
				m_dLongitude = 180.0 + 180.0*dPhi/PI;
				m_lUpdateTime = 0;											//force an immediate update
			}
			else if (nX >= m_nButtonX && nX < m_nButtonX + BUTTON_WIDTH
				&& nY >= m_nButtonY && nY < m_nButtonY + BUTTON_HEIGHT) {
				//toggle display of labels
				m_bDrawLabels = !m_bDrawLabels;
				m_lUpdateTime = 0;											//force an immediate update
			}
		}
		return true;
	}
	
	//---------------------------------------------------------------- CalculatePixelColor
	
	private int CalculatePixelColor(double x, double y){
	
		double dZ = Math.sqrt(1 - x*x - y*y);							//get the interior coordinate, assume positive side
		
		//pick up transformed surface coordinate here
		double dXworld = x*m_matTransform.m_dXx + y*m_matTransform.m_dYx + dZ*m_matTransform.m_dZx;
		double dYworld = x*m_matTransform.m_dXy + y*m_matTransform.m_dYy + dZ*m_matTransform.m_dZy;
		double dZworld = x*m_matTransform.m_dXz + y*m_matTransform.m_dYz + dZ*m_matTransform.m_dZz;
		
		//record Theta and Phi there
		final double PI = Math.PI;
		double dTheta = Math.asin(Math.sqrt(dXworld*dXworld + dYworld*dYworld));
		double dPhi = Math.atan2(dXworld, dYworld);
		if (dZworld < 0) dTheta = PI - dTheta;
		if (dPhi < 0) dPhi += 2*PI;
		
		//the color of the surface at this point
		int nMapX = (int)(dPhi/(2*PI)*m_nMapWidth);						//the map coords of this pixel
		int nMapY = (int)(dTheta/PI*m_nMapHeight);
		int nMapIndex = nMapY*m_nMapWidth + nMapX;						//index into the map array
		int nColor = m_nMapPixel[nMapIndex];							//get the color of the pixel from the map

		// Lambert-style shading: the dot product of the surface normal with the sun vector is
		// clamped at 0 so the night side never goes negative, then raised to 0.7 to brighten the
		// terminator. Intensity runs from m_dMinIntensity (0.20) on the dark side up to 1.0 facing
		// the sun.
		double dReflect = Math.max(dXworld*m_dXsun + dYworld*m_dYsun + dZworld*m_dZsun,0);					//compute reflected light
		dReflect = Math.pow(dReflect,0.7);								//approximate surface reflectivity
		double dLight = m_dMinIntensity    + (1 - m_dMinIntensity   )*dReflect;								//compute the overall intensity
		// Each channel is scaled in place and masked back to its own byte, so no channel can spill
		// into its neighbour; since dLight never exceeds 1 a channel never exceeds its original
		// value. Alpha is forced opaque.
		nColor = (0xFF000000) | ((int)(dLight*(nColor & 0x00FF0000)) & 0x00FF0000) | ((int)(dLight*(nColor & 0x0000FF00)) & 0x0000FF00) | ((int)(dLight*(nColor & 0x000000FF)) & 0x000000FF);
		
		return nColor;
	}
	
	//------------------------------------------------------------------------------ mouseEnter
	
	public boolean mouseEnter(Event evt, int nX, int nY) {
		m_bMouseInWindow = true;
		return true;
	}
	
	//--------------------------------------------------------------------------- UpdateView
	
	private void UpdateView(double dLatitude, double dLongitude) {
		// Set before any drawing so mouse handlers skip updateMouseCoords and mouseDown ignores
		// clicks while m_matTransform is being replaced.
		m_bCalculating = true;											//do not allow mouse or button events
		
		//change button color to canary yellow
		drawButton(Color.black,Color.yellow,"Calculating...");
		Graphics g = getGraphics();
		g.drawImage(m_imageButtonBuffer, m_nButtonX, m_nButtonY, null);
		g.dispose();
		
		//find the matrix transformation for this view
		synchronized (this) {											//updateMouseCoords never sees it half built
			m_matTransform = new vmMatrix();							//initialize matrix to unit matrix
			m_matTransform.rotateSelf(-Math.PI/2,0,0);					//rotate transformation to vertical
			m_matTransform.rotateSelf(0,Math.PI,0);						//rotate transformation to match vertical world
			m_matTransform.rotateSelf(0,-Math.PI*dLongitude/180,0);		//rotate transformation to match visible western longitudes
			m_matTransform.rotateSelf( Math.PI*dLatitude/180,0,0);		//rotate transformation to match visible northern latitudes
		}
		
		//seconds elapsed since the reference date
		Date dateStart = new Date(96,8,22);
		Date dateNow = new Date();
		long lStart    = dateStart.getTime();
		long lSeconds  = (dateNow.getTime() - lStart)/1000L;			//seconds since start date
		
		//position within the Mars year gives the latitude of the sun
		long secondsPerYear = 59355072L;								//seconds per Mars year
		int  secondsPeriod = (int)(lSeconds % secondsPerYear);			//seconds into this Mars year
		double period = (double)secondsPeriod/secondsPerYear;			//period (0 to 1)
		double SunLat  = 25.2*Math.sin(period*2*Math.PI);				//latitude of the sun in degrees
		
		//time of day gives the longitude of the sun
		final double dRate       = 0.9732226403878775;
		final double dOrbitRate  = 1.0585759726109988e-07;
		final double dAmplitude  = 0.00015055555555555555/dOrbitRate;
		final double dPhase      = 4.2924627623548535;
		double dSinPhase = Math.sin(dPhase);
		double dCosPhase = Math.cos(dPhase);
		final double dOffset     = -8.447815039629999E08;

		// Integer division happens before the conversion to double, so dTime is whole seconds.
		double dTime = System.currentTimeMillis()/1000;					//seconds since January 1, 1970
		// The result is taken modulo one Earth day (86400 s) and is read below as a fraction of a
		// full turn of longitude.
		long lTimeOfDay = (long)(dTime*dRate + dAmplitude*(Math.sin(dOrbitRate*dTime)*dSinPhase - Math.cos(dOrbitRate*dTime)*dCosPhase) + dOffset + 7919.999999999999) % 86400L;
		
		double sunNorth =        90.0 - SunLat;							//put sun direction in same system as the map
		// Example: lTimeOfDay = 43200 (half of 86400) gives 180 - 180 = 0 degrees east.
		double sunEast  = 180.0 - lTimeOfDay/86400.0*360.0;
		sunNorth *= Math.PI/180.0;										//now convert to Theta and Phi coordinates...
		sunEast  *= -Math.PI/180.0;
		sunEast  -= Math.PI/2.0;
		m_dXsun   = (Math.sin(sunNorth)*Math.cos(sunEast));
		m_dYsun   = (Math.sin(sunNorth)*Math.sin(sunEast));				//compute unit vector to sun from globe center
		m_dZsun   =  Math.cos(sunNorth);
		
		///////////////////////////////////////////////begin screen drawing...
		
		double dRadius = Math.min(m_nBufferWidth,m_nBufferHeight)/2.0;
		int nCenterX = m_nBufferWidth/2;
		int nCenterY = m_nBufferHeight/2;
		for (int y = 0; y < m_nBufferHeight; y++) {
			for (int x = 0; x < m_nBufferWidth; x++) {
				int nIndex = y*m_nBufferWidth + x;
				//if outside globe, set to background color
				if (Math.sqrt((x-nCenterX)*(x-nCenterX) + (y-nCenterY)*(y-nCenterY)) >= dRadius) {
					m_nBufferPixel[nIndex] = m_nColorBackground;
					continue;
				}
				//find planet's surface color at that point
				double dXsphere = (x-nCenterX)/dRadius;					//scale the coordinates to the unit sphere
				double dYsphere = (y-nCenterY)/dRadius;
				m_nBufferPixel[nIndex] = CalculatePixelColor(dXsphere,dYsphere);
			}
		}
		
		Image imageMapBuffer = createImage(new MemoryImageSource(m_nBufferWidth, m_nBufferHeight, m_nBufferPixel, 0, m_nBufferWidth));
		Graphics g1 = m_imagePaintBuffer.getGraphics();
		g1.drawImage(m_imageBackground,0,0,null);
		g1.drawImage(imageMapBuffer,0,0,null);
		
		if (m_bDrawLabels) {
			// Labels are projected with the inverse of the view transform, so it must be refreshed
			// after m_matTransform is rebuilt.
			m_matInverse.unitInverse(m_matTransform);
			g1.setFont(new Font("Helvetica", Font.PLAIN, 12));
			FontMetrics fm = g1.getFontMetrics();
			for (int i = 0; i < m_label.length; i++)
				m_label[i].initializeFootprint(fm,m_matInverse,dRadius,nCenterX,nCenterY);
				
			//adjust each pair of visible labels that collide
			//repeat until layout is stable
			boolean bMoved = true;
			// Pairwise adjustments can push a label into a third one, so passes repeat until a
			// full pass moves nothing; this terminates only if adjustOverlap eventually stops
			// reporting moves.
			while (bMoved) {
				bMoved = false;
				for (int i = 0; i < m_label.length; i++) {
					if (!m_label[i].m_bVisible) continue;
					for (int j = i+1; j < m_label.length; j++) {
						if (!m_label[j].m_bVisible) continue;
						if (m_label[i].adjustOverlap(m_label[j],m_nBufferWidth)) bMoved = true;
					}
				}
			}
				
			for (int i = 0; i < m_label.length; i++) {
				if (m_label[i].m_bVisible) m_label[i].draw(g1,fm);
			}
			
			drawButton(Color.lightGray,Color.black,"Hide Names");
		}
		else {
			drawButton(Color.lightGray,Color.black,"Show Names");
		}
		g1.drawImage(m_imageButtonBuffer, m_nButtonX, m_nButtonY, null);
		
		//update center coordinates
		int nCenterLatitude = (int)m_dLatitude;
		// The cast truncates toward zero before the modulo, then 180..359 is mapped to -180..-1 so
		// the sign can be shown as W.
		int nCenterLongitude = (int)m_dLongitude%360;
		if (nCenterLongitude >= 180) nCenterLongitude -= 360;
		Graphics g2 = m_imageCenterCoords.getGraphics();
		g2.setColor(Color.black);
		g2.fillRect(0,0,m_nWidthCenterCoords,m_nHeightCenterCoords);
		g2.setColor(Color.green);
		g2.setFont(m_fontCoords);
		g2.drawString("Center:",0,m_nHeightCenterCoords/2);
		g2.drawString(
			Integer.toString(Math.abs(nCenterLatitude)) + (nCenterLatitude < 0 ? "S":"N")
			+ " " +
			Integer.toString(Math.abs(nCenterLongitude)) + (nCenterLongitude < 0 ? "W":"E"),0,m_nHeightCenterCoords - 1);
		g2.dispose();
		g1.drawImage(m_imageCenterCoords,m_nXcenterCoords,m_nYcenterCoords,null);
		
		g1.dispose();													//done drawing paint buffer
		
		//update mouse coordinates and paint buffer
		updateMouseCoords();
		// The buffer is copied to the screen directly because paint() only uses it once
		// m_bPaintBuffer is set below.
		g = getGraphics();
		g.drawImage(m_imagePaintBuffer,0,0,null);
		g.dispose();
		
		// Cleared only at the very end, so an exception during drawing leaves mouse events
		// blocked.
		m_bPaintBuffer = true;											//allow calls to paint()
		m_bCalculating = false;											//now allow mouse and button events
	}
	
	//------------------------------------------------------------------ updateMouseCoords
	
	private synchronized void updateMouseCoords() {

		//update mouse coordinates
		Graphics g = m_imageMouseCoords.getGraphics();
		g.setColor(Color.black);
		g.fillRect(0,0,m_nWidthMouseCoords,m_nHeightMouseCoords);
		if (m_bMouseInWindow) {
			double dRadius = m_nBufferWidth/2.0;						//globe radius
			double dX = m_nMouseX - m_nBufferWidth/2;
			double dY = m_nMouseY - m_nBufferHeight/2;
			if (Math.sqrt(dX*dX + dY*dY) < dRadius) {					//within globe?
				dX /= dRadius;											//get surface coordinates
				dY /= dRadius;											//(globe surface is unit sphere)
				double dZ = Math.sqrt(1 - dX*dX - dY*dY);				//get interior coordinate (only positive side matters to us)
				//pick up transformed world coordinate
				double dXworld = dX*m_matTransform.m_dXx + dY*m_matTransform.m_dYx + dZ*m_matTransform.m_dZx;
				double dYworld = dX*m_matTransform.m_dXy + dY*m_matTransform.m_dYy + dZ*m_matTransform.m_dZy;
				double dZworld = dX*m_matTransform.m_dXz + dY*m_matTransform.m_dYz + dZ*m_matTransform.m_dZz;
				//pick up Theta and Phi there
				final double PI = Math.PI;
				double dTheta = Math.asin(Math.sqrt(dXworld*dXworld + dYworld*dYworld));
				double dPhi = Math.atan2(dXworld, dYworld);
				if (dZworld < 0) dTheta = PI - dTheta;
				if (dPhi < 0) dPhi += 2*PI;
				double dLatitude  = 90.0 - 180.0*dTheta/PI;
				double dLongitude = 180.0 + 180.0*dPhi/PI;
				int nLatitude = (int)dLatitude;
				int nLongitude = (int)dLongitude%360;
				if (nLongitude >= 180) nLongitude -= 360;
				g.setColor(Color.green);
				g.setFont(m_fontCoords);
				g.drawString("Mouse:",0,m_nHeightMouseCoords/2);
				g.drawString(
					Integer.toString(Math.abs(nLatitude)) + (nLatitude < 0 ? "S":"N")
					+ " " +
					Integer.toString(Math.abs(nLongitude)) + (nLongitude < 0 ? "W":"E"),0,m_nHeightMouseCoords - 1);
			}
		}
		g.dispose();
		// Drawn into the paint buffer as well as the screen so a later paint() repaints the
		// current mouse readout.
		Graphics g1 = m_imagePaintBuffer.getGraphics();
		g1.drawImage(m_imageMouseCoords,m_nXmouseCoords,m_nYmouseCoords,null);
		g1.dispose();
		Graphics g2 = getGraphics();
		g2.drawImage(m_imageMouseCoords,m_nXmouseCoords,m_nYmouseCoords,null);
		g2.dispose();
	}
	
	//------------------------------------------------------------------------------------ run
	
	public void run() {
	
		//initialize everything
		if (!m_bInitialized)
			Initialization();
		
		//redraw the view, then wait until the update time has passed
		while (true) {
			UpdateView(m_dLatitude,m_dLongitude);
			// mouseDown sets m_lUpdateTime to 0, which ends the wait loop below within one 100 ms
			// sleep and forces an immediate redraw.
			m_lUpdateTime = System.currentTimeMillis() + 300000;		//update screen every 5 minutes
			while (System.currentTimeMillis() < m_lUpdateTime) {
				try { Thread.sleep(100); } catch (InterruptedException e) { stop(); }
			}
		}
	}
	
	//--------------------------------------------------------------------------- drawButton
	
	private void drawButton(Color Background, Color Foreground, String str) {
	
		//calculate color for shadows
		int rb = Background.getRed();
		int gb = Background.getGreen();
		int bb = Background.getBlue();
		int i,m;
		Graphics g = m_imageButtonBuffer.getGraphics();
		// Pure black cannot be lightened by multiplying, so a black button is drawn flat with no
		// bevel.
		if (rb == 0 && gb == 0 && bb == 0) {						//if the background color is black
			g.setColor(Background);
			g.fillRect(0,0,BUTTON_WIDTH,BUTTON_HEIGHT);
		}
		else {
			m = BUTTON_MARGIN;
			double dLighten = 1.5, dDarken = 0.66;
			// Lighter top/left and darker bottom/right edges give a raised look; each channel is
			// capped at 255 to stay within Color's range.
			g.setColor(new Color((int)Math.min(dLighten*rb,255),(int)Math.min(dLighten*gb,255),(int)Math.min(dLighten*bb,255)));
			for (i = 0; i < m; i++) {										//draw border on top edge, left side
				g.drawLine(0,i,BUTTON_WIDTH-i-1,i);
				g.drawLine(i,0,i,BUTTON_HEIGHT-i-1);
			}
			g.setColor(new Color((int)(dDarken*rb),(int)(dDarken*gb),(int)(dDarken*bb)));
			for (i = 0; i < m; i++) {										//draw border on bottom edge, right side
				g.drawLine(i,BUTTON_HEIGHT-i-1,BUTTON_WIDTH-1,BUTTON_HEIGHT-i-1);
				g.drawLine(BUTTON_WIDTH-i-1,i,BUTTON_WIDTH-i-1,BUTTON_HEIGHT-1);
			}
			g.setColor(Background);
			g.fillRect(m,m,BUTTON_WIDTH-2*m,BUTTON_HEIGHT-2*m);
		}
		
		//draw the button label
		g.setColor(Foreground);
		g.setFont(m_fontButton);
		FontMetrics fm = g.getFontMetrics();
		int x = (BUTTON_WIDTH - fm.stringWidth(str))/2; 			//centered horizontally
		// Baseline set so that 80% of the ascent is centred in the button height.
		int y = (int)(BUTTON_HEIGHT + 0.80*fm.getAscent())/2;		//centered vertically
		g.drawString(str,x,y);
		g.dispose();
	}
	
	//------------------------------------------------------------------------------------ init
	
	public void init() {
		// The applet does its loading in the animation thread, so init only starts that thread;
		// start() does nothing if it is already running.
		start();														//start animation thread
	}
	
	//---------------------------------------------------------------------------------- paint
	
	public void paint(Graphics g) {
		// Until the first UpdateView has finished, a title screen is drawn instead of the buffer.
		if (m_bPaintBuffer)
			g.drawImage(m_imagePaintBuffer,0,0,null);
		else {
			Dimension dimWindow = size();
			g.setColor(Color.black);									//clear background to black
			g.fillRect(0,0,dimWindow.width,dimWindow.height);
			g.setColor(new Color(214,148,74));
			g.setFont(new Font("Helvetica", Font.BOLD, 24));
			FontMetrics fm = g.getFontMetrics();
			String str = "Virtual Mars";
			g.drawString(str,(dimWindow.width - fm.stringWidth(str))/2,dimWindow.height/3);
			g.setColor(Color.white);										//now paint credit info
			g.setFont(new Font("Helvetica", Font.PLAIN, 14));
			fm = g.getFontMetrics();
			str = "Copyright " + '\u00a9' +" 1997 Sam Sample";
			g.drawString(str,(dimWindow.width - fm.stringWidth(str))/2,dimWindow.height/2);
			str = "Now initializing";
			g.drawString(str,(dimWindow.width - fm.stringWidth(str))/2,2*dimWindow.height/3);
		}
	}
	
	//-------------------------------------------------------------------------- Initialization
	
	private void Initialization() {
	
		//load surface map
		MediaTracker mediaTracker = new MediaTracker(this);
		Image imageMap = getImage(getDocumentBase(),"map.gif");
		mediaTracker.addImage(imageMap,0);
		
		//load stars background
		Image imageStars = getImage(getDocumentBase(),"stars.gif");
		mediaTracker.addImage(imageStars,1);
		
		// Polls until both images finish loading or fail; checkAll(true) also starts loading. A
		// failed image still ends the wait, leaving its width as -1.
		while (!mediaTracker.checkAll(true)) {
			try { Thread.sleep(100); } catch (InterruptedException e) { }
		}
		
		//extract pixels from map image into integer array
		m_nMapWidth = imageMap.getWidth(null);
		m_nMapHeight = imageMap.getHeight(null);
		// The PixelGrabber fills this array row by row with scansize m_nMapWidth, matching the
		// indexing in CalculatePixelColor.
		m_nMapPixel = new int[m_nMapWidth*m_nMapHeight];
		PixelGrabber pg = new PixelGrabber(imageMap,0,0,m_nMapWidth,m_nMapHeight,m_nMapPixel,0,m_nMapWidth);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
		}
		
		//create paint buffer and pixel array for buffer, with width of window and square height
		Dimension dimWindow = size();
		m_nWindowWidth = dimWindow.width;
		m_nWindowHeight = dimWindow.height;
		m_nBufferWidth = m_nWindowWidth;
		// The globe buffer is square with the window width as its side; the window is expected to
		// be at least that tall, since the button and coordinates are placed from the window
		// height.
		m_nBufferHeight = m_nWindowWidth;
		m_imagePaintBuffer = createImage(m_nWindowWidth,m_nWindowHeight);
		m_nBufferPixel = new int[m_nBufferWidth*m_nBufferHeight];
		
		//create background
		m_imageBackground = createImage(m_nWindowWidth,m_nWindowHeight);
		Graphics g = m_imageBackground.getGraphics();
		int nWidth = imageStars.getWidth(null);
		int nHeight = imageStars.getHeight(null);
		int x,y;
		// The star image is tiled across the whole window; a width or height of 0 would keep these
		// loops from advancing.
		for (x = 0; x < m_nWindowWidth; x += nWidth) {
			for (y = 0; y < m_nWindowHeight; y += nHeight) {
				g.drawImage(imageStars,x,y,null);
			}
		}
		g.dispose();
		
		//create button buffer
		m_imageButtonBuffer = createImage(BUTTON_WIDTH,BUTTON_HEIGHT);
		m_nButtonX = (m_nWindowWidth - BUTTON_WIDTH)/2;
		m_nButtonY = m_nWindowHeight - BUTTON_HEIGHT;
		m_fontButton = new Font("Helvetica", Font.BOLD, 16);
		
		//create and initialize coordinates
		Graphics g2 = m_imageButtonBuffer.getGraphics();
		m_fontCoords = new Font("Helvetica", Font.PLAIN, 14);
		g2.setFont(m_fontCoords);
		FontMetrics fm = g2.getFontMetrics();
		int nCenterWidth = fm.stringWidth("Center:");
		int nMouseWidth = fm.stringWidth("00N 000W");				//should fit in this... but don't bet on it
		m_nWidthCenterCoords  = Math.max(nCenterWidth,nMouseWidth);
		// Two text lines high: a caption on the first line and the coordinates on the second.
		m_nHeightCenterCoords = 2*fm.getAscent();
		m_imageCenterCoords = createImage(m_nWidthCenterCoords,m_nHeightCenterCoords);
		m_nXcenterCoords = 0;
		m_nYcenterCoords = m_nWindowHeight - m_nHeightCenterCoords - 2;
		m_nWidthMouseCoords  = Math.max(fm.stringWidth("Mouse:"),nMouseWidth);
		m_nHeightMouseCoords = m_nHeightCenterCoords;
		m_imageMouseCoords = createImage(m_nWidthMouseCoords,m_nHeightMouseCoords);
		m_nXmouseCoords = m_nWindowWidth  - m_nWidthMouseCoords;
		m_nYmouseCoords = m_nWindowHeight - m_nHeightMouseCoords - 2;
		g2.dispose();
		
		//set up the labels
		m_label = new vmLabel[] {
			new vmLabel( 19.0,  -33.0, "Pathfinder"),
			new vmLabel( 22.0,  -46.0, "Viking 1"),
			new vmLabel( 48.0, +135.0, "Viking 2"),
			
			new vmLabel(-11.0,  -72.0, "Valles Marineris"),
			new vmLabel( 18.0, -131.0, "Olympus Mons"),
			new vmLabel( 25.0, +148.0, "Elysium Mons"),
			new vmLabel(  2.0, -112.0, "Tharsis Montes"),
			new vmLabel( 33.0, +151.0, "Hecates Tholus"),
			new vmLabel( 19.0, +151.0, "Arbor Tholus"),
			new vmLabel( 14.0,  -90.0, "Tharsis Tholus"),
			
			new vmLabel( 65.0,   -7.0, "Lomonosov"),
			new vmLabel( 58.0,  -10.0, "Kunowsky"),
			new vmLabel( 55.0, -147.0, "Milankovic"),
			
			new vmLabel( 10.0,  +68.0, "Syrtis Major"),
			new vmLabel( 40.0, -109.0, "Alba Patera"),
			new vmLabel( 45.0,  -30.0, "Acidalia Planitia"),
			new vmLabel( 51.0, +101.0, "Utopia Planitia"),
			new vmLabel(-51.0,  -43.0, "Argyre Planitia"),
			new vmLabel( 17.0, +121.0, "Elysium Planitia"),
			new vmLabel(-42.0,  +65.0, "Hellas Planitia"),
			
			new vmLabel( 47.0, -175.0, "Arcadia Planitia"),
			new vmLabel( 30.0, -166.0, "Amazonia Planitia"),
			
			new vmLabel(-46.0, +161.0, "Terra Cimmeria"),
			new vmLabel( -8.0,   +8.0, "Terra Meridian"),
			new vmLabel( 10.0,  -45.0, "Xanthe Terra"),
			new vmLabel( 18.0,  +21.0, "Arabia Terra"),
			new vmLabel( 42.0,  -68.0, "Tempe Terra"),
			new vmLabel(-52.0, -157.0, "Terra Sirenum"),
			new vmLabel(-49.0,   +5.0, "Noachis Terra"),
			new vmLabel(-17.0,  +97.0, "Terra Tyrrhena"),
			new vmLabel(-11.0,  -22.0, "Margaritifer Terra"),
			new vmLabel(-38.0, +120.0, "Promethei Terra")
			};
		
		// Set last so the mouse handlers touch nothing until every buffer above exists.
		m_bInitialized = true;
	}
}
