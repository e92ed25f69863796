/*
 * Applet that reads its settings from applet parameters, builds a scene from X3D XML text passed
 * in the scene parameter, and shows it in a Mini3DPanel that fills the applet.
 */
package org.fenrovio.x3d;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.HeadlessException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.fenrovio.mini3D.Mini3DPanel;
import org.fenrovio.mini3D.Object3D;
import org.fenrovio.mini3D.PolySphere;

public class X3dApplet extends Applet {
	private Mini3DPanel panel = new Mini3DPanel();
	public X3dApplet() throws HeadlessException {}
	
	public void init(){
		Object3D obj=null;
		// getParameter
		double zoom=0; int focal=100;
		String value=getParameter("N");
		// N sets a static default on Object3D that is shared by every object; a non-numeric N,
		// zoom or focal throws NumberFormatException.
		if(value!=null) Object3D.N_DEFAULT=Integer.valueOf(value);
		value=getParameter("zoom");
		if(value!=null) zoom=Double.valueOf(value);
		value=getParameter("focal");
		if(value!=null) focal=Integer.valueOf(value);
		// Set x3d scene
		value=getParameter("scene");
		if(value!=null){
			try {
				// The scene parameter is X3D XML text, converted to JSON by the org.json XML class
				// before building.
				JSONObject jobj=XML.toJSONObject(value);
				obj=JSONx3dFactory.getScene(jobj);
			} catch (JSONException e) { e.printStackTrace(); }
		}
		// A sphere of radius 100 is shown when no scene is given or it failed to parse.
		if(obj==null) obj=new PolySphere(100.0);
		panel.setBounds(getBounds());
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
		panel.init(obj, focal, zoom);
	}
}
