/*
 * Revolves N_DEFAULT/2+1 points from pole to pole. With 12 segments that is 7 points; the poles
 * have near-zero radius, so they get no caps.
 */
package org.fenrovio.mini3D;

public class PolySphere extends Object3D {
	public PolySphere(double r){
		int m=N_DEFAULT/2+1;
		double[][] ry=new double[m][];
		for(int j=0;j<m;j++){
			double t=Math.PI*j/(m-1)-Math.PI/2;
			ry[j]=new double[]{r*Math.cos(t), r*Math.sin(t)};
		}
		revolve(ry);
	}
}
