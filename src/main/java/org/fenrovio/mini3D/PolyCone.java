/*
 * Cone of height h centred on y=0, with base radius r below and apex above.
 */
package org.fenrovio.mini3D;

public class PolyCone extends Object3D {
	public PolyCone(double h, double r){
		revolve(new double[][]{{r, -h/2}, {0, h/2}});
	}
}
