/*
 * Mutable 3D point whose fields are package-visible and changed in place.
 */
package org.fenrovio.mini3D;

public class Vector3D {
	double x, y, z;
	public Vector3D(double x, double y, double z){
		this.x=x; this.y=y; this.z=z;
	}
}
