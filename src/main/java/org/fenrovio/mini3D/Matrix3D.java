/*
 * Builds 4x4 homogeneous transforms from identity: translation, scale, and turns about a single
 * axis. apply maps a point through the affine part.
 */
package org.fenrovio.mini3D;

import java.util.Arrays;

// 4x4 homogeneous transform in left-handed coordinates
public class Matrix3D extends Matrix {
	public Matrix3D(){ super(4); }

	/**
	 * Shares m's array instead of copying it, so later writes through either matrix show in both.
	 */
	public static Matrix3D MatrixAsMatrix3D(Matrix m){
		Matrix3D r=new Matrix3D();
		r.a=m.a;
		return r;
	}

	public static Matrix3D translation(double x, double y, double z){
		Matrix3D m=new Matrix3D();
		m.a[0][3]=x; m.a[1][3]=y; m.a[2][3]=z;
		return m;
	}

	public static Matrix3D scale(double x, double y, double z){
		Matrix3D m=new Matrix3D();
		m.a[0][0]=x; m.a[1][1]=y; m.a[2][2]=z;
		return m;
	}

	// turns axis i towards axis j; signs keep X3D's right-handed turns with z negated
	static Matrix3D rotation(int i, int j, double t){
		Matrix3D m=new Matrix3D();
		// Example: rotationZ(pi/2) maps (1, 0, 0) to (0, 1, 0); rotationX passes (2, 1), so it
		// turns z toward y.
		m.a[i][i]=m.a[j][j]=Math.cos(t);
		m.a[j][i]=Math.sin(t); m.a[i][j]=-Math.sin(t);
		return m;
	}
	public static Matrix3D rotationX(double t){ return rotation(2, 1, t); }
	public static Matrix3D rotationY(double t){ return rotation(0, 2, t); }
	public static Matrix3D rotationZ(double t){ return rotation(0, 1, t); }

	public boolean isId(){
		// The comparison is exact, so rounding left over from a rotation makes it false.
		return Arrays.deepEquals(a, new Matrix3D().a);
	}

	/**
	 * The bottom row is ignored and there is no perspective divide; the point is treated as having
	 * w = 1.
	 */
	Vector3D apply(Vector3D v){
		double[] r=new double[3];
		for(int i=0;i<3;i++) r[i]=a[i][0]*v.x+a[i][1]*v.y+a[i][2]*v.z+a[i][3];
		return new Vector3D(r[0], r[1], r[2]);
	}
}
