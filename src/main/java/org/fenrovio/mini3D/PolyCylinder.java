/*
 * Cylinder of height h and radius r centred on y=0, with both ends capped.
 */
package org.fenrovio.mini3D;

public class PolyCylinder extends Object3D {
	public PolyCylinder(double h, double r){
		revolve(new double[][]{{r, -h/2}, {r, h/2}});
	}
}
