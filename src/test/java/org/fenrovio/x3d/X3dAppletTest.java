/*
 * Renders X3dApplet offscreen and checks pixels. A stub supplies the applet parameters; show
 * builds a 200x200 applet, runs init, and paints its first component into an image. The tests
 * cover the default scene, malformed scene text, shapes in their colours and places, and a given
 * zoom.
 */
package org.fenrovio.x3d;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import org.junit.Test;

public class X3dAppletTest {
	// the host's part: answers the applet's parameters
	static class Stub implements AppletStub {
		HashMap<String, String> params=new HashMap<String, String>();
		/**
		 * A missing name yields null, as for a page that sets no such parameter.
		 */
		public String getParameter(String name){ return params.get(name); }
		public boolean isActive(){ return true; }
		public URL getDocumentBase(){ return null; }
		public URL getCodeBase(){ return null; }
		public AppletContext getAppletContext(){ return null; }
		public void appletResize(int width, int height){}
	}

	static BufferedImage show(String... params){
		Stub stub=new Stub();
		// Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
		for(int i=0;i<params.length;i+=2) stub.params.put(params[i], params[i+1]);
		X3dApplet applet=new X3dApplet();
		applet.setStub(stub);
		applet.setSize(200, 200);
		applet.init();
		BufferedImage img=new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		// Takes component 0 as the drawing panel and paints it straight into the image, without
		// showing a window.
		Component panel=applet.getComponent(0);
		panel.paint(img.getGraphics());
		return img;
	}

	static Color at(BufferedImage img, int x, int y){
		return new Color(img.getRGB(x, y));
	}

	static void assertSphere(BufferedImage img){
		Color c=at(img, 100, 100);
		// The centre must be gray and not dark (equal channels, red above 60). The corners must
		// keep the new image's black.
		assertTrue(c.getRed()>60 && c.getRed()==c.getGreen() && c.getGreen()==c.getBlue());
		assertEquals(Color.black, at(img, 2, 2));
		assertEquals(Color.black, at(img, 197, 197));
	}

	@Test
	public void defaultSphere(){
		assertSphere(show());
	}

	@Test
	public void sceneTextNotWellFormed(){
		// An unclosed Transform must still end with the default sphere being drawn.
		assertSphere(show("scene", "<X3D><Scene><Transform>"));
	}

	@Test
	public void shapesInTheirColoursAndPlaces(){
		BufferedImage img=show("scene", "<X3D><Scene>"
			+"<Transform translation='-2 0 0'><Shape><Appearance><Material diffuseColor='1 0 0'/></Appearance><Box size='1 1 1'/></Shape></Transform>"
			+"<Transform translation='2 0 0'><Shape><Appearance><Material diffuseColor='0 0 1'/></Appearance><Sphere radius='1'/></Shape></Transform>"
			+"</Scene></X3D>");
		// The box at x = -2 lands left of centre and the sphere at x = 2 lands right, with black
		// between them.
		Color left=at(img, 50, 100), right=at(img, 150, 100);
		assertTrue(left.getRed()>60 && left.getBlue()==0);
		assertTrue(right.getBlue()>60 && right.getRed()==0);
		assertEquals(Color.black, at(img, 100, 100));
	}

	@Test
	public void givenZoomIsNotFitted(){
		// When fitted, the sphere covers x = 170; a given zoom of 1 with focal 100 leaves that
		// pixel black.
		assertNotEquals(Color.black, at(show(), 170, 100));
		assertEquals(Color.black, at(show("zoom", "1", "focal", "100"), 170, 100));
	}
}
