/*
 * Square matrices of doubles that start as the identity, with a product and a Gauss-Jordan
 * inverse; mul and inv each build a new matrix and leave this one unchanged.
 */
package org.fenrovio.mini3D;

import java.util.Arrays;

public class Matrix {
	double[][] a;
	public Matrix(int n){
		a=new double[n][n];
		for(int i=0;i<n;i++) a[i][i]=1;
	}

	public Matrix mul(Matrix m){
		int n=a.length;
		Matrix r=new Matrix(n);
		for(int i=0;i<n;i++)
			for(int j=0;j<n;j++){
				r.a[i][j]=0;
				for(int k=0;k<n;k++) r.a[i][j]+=a[i][k]*m.a[k][j];
			}
		return r;
	}

	// Gauss-Jordan with partial pivoting
	public Matrix inv(){
		int n=a.length;
		Matrix r=new Matrix(n);
		double[][] b=new double[n][];
		for(int i=0;i<n;i++) b[i]=a[i].clone();
		// For each column, swap in the row with the largest entry and scale it to a unit pivot,
		// then clear that column from every other row. r gets the same row operations and ends as
		// the inverse. A zero pivot divides by zero, giving infinite or NaN entries instead of an
		// exception.
		for(int c=0;c<n;c++){
			int p=c;
			for(int i=c+1;i<n;i++)
				if(Math.abs(b[i][c])>Math.abs(b[p][c])) p=i;
			double[] t=b[p]; b[p]=b[c]; b[c]=t;
			t=r.a[p]; r.a[p]=r.a[c]; r.a[c]=t;
			double d=b[c][c];
			for(int j=0;j<n;j++){ b[c][j]/=d; r.a[c][j]/=d; }
			for(int i=0;i<n;i++){
				double f=b[i][c];
				if(i!=c) for(int j=0;j<n;j++){ b[i][j]-=f*b[c][j]; r.a[i][j]-=f*r.a[c][j]; }
			}
		}
		return r;
	}

	public String toString(){
		return Arrays.deepToString(a);
	}
}
