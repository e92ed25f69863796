/*
 * Builds a box of size x by y by z centred on the origin. Bits 0, 1 and 2 of a corner's index
 * choose its x, y and z side, and six quads join the corners.
 */
package org.fenrovio.mini3D;

public class Box extends Object3D {
	public Box(double x, double y, double z){
		Vector3D[] v=new Vector3D[8];
		for(int i=0;i<8;i++)
			v[i]=new Vector3D(((i&1)-0.5)*x, ((i>>1&1)-0.5)*y, ((i>>2)-0.5)*z);
		setPolygons(v, new int[][]{{0,1,3,2}, {4,5,7,6}, {0,1,5,4}, {2,3,7,6}, {0,2,6,4}, {1,3,7,5}});
	}
}
