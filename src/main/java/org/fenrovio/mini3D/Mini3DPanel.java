/*
 * AWT panel that draws an Object3D tree. paint flattens the tree into transformed polygons with
 * collect and shifts them in front of the eye. It then sorts them far to near so nearer ones paint
 * over farther ones, and projects them with a perspective divide. Each polygon is shaded by how
 * squarely it faces the eye. init must run first; paint does nothing while obj is null.
 */
package org.fenrovio.mini3D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.ArrayList;
import java.util.Arrays;

public class Mini3DPanel extends Panel {
	Object3D obj;
	int focal;
	double zoom;
	ArrayList<Vector3D[]> polys=new ArrayList<Vector3D[]>();
	ArrayList<Color> colors=new ArrayList<Color>();

	public void init(Object3D obj, int focal, double zoom){
		this.obj=obj; this.focal=focal; this.zoom=zoom;
		obj.reset();
		repaint();
	}

	// facets (or edges) of the tree in the eye's frame
	void collect(Object3D o, Matrix3D m){
		// Composes parent × position × orientation, and children get the result, so transforms
		// nest down the tree.
		m=Matrix3D.MatrixAsMatrix3D(m.mul(o.position).mul(o.orientation));
		Mesh s=o.mesh;
		// With facets, each polygon is the first vertex of each facet edge. Without facets, each
		// mesh edge becomes a two-point line.
		for(int i=0;s!=null && i<(o.nFacet>0?o.nFacet:s.nEdge);i++){
			int[] e=o.nFacet>0?o.facet[i].edge:s.edge[i];
			Vector3D[] v=new Vector3D[e.length];
			for(int k=0;k<v.length;k++)
				v[k]=m.apply(s.vertex[o.nFacet>0?s.edge[e[k]][0]:e[k]]);
			polys.add(v); colors.add(o.color);
		}
		for(Object3D c:o.children) collect(c, m);
	}

	public void paint(Graphics g){
		if(obj==null) return;
		polys.clear(); colors.clear();
		collect(obj, new Matrix3D());
		int n=polys.size(), w=getWidth(), h=getHeight();
		double zmin=Double.MAX_VALUE, zmax=-zmin, fx=0, fy=0;
		for(Vector3D[] p:polys)
			for(Vector3D v:p){ zmin=Math.min(zmin, v.z); zmax=Math.max(zmax, v.z); }
		// behind the eye: forward until the front is one depth away
		double dz=zmin>0?0:zmax-2*zmin;
		Integer[] order=new Integer[n];
		double[] depth=new double[n];
		for(int i=0;i<n;i++){
			order[i]=i;
			for(Vector3D v:polys.get(i)){
				// Changes the vertices collect created with apply in place, so the meshes are not
				// touched.
				v.z+=dz;
				depth[i]+=v.z;
				fx=Math.max(fx, Math.abs(v.x/v.z)); fy=Math.max(fy, Math.abs(v.y/v.z));
			}
			depth[i]/=polys.get(i).length;
		}
		// Zoom 0 fits the widest projected x/z or y/z to 90% of half the panel.
		double f=zoom!=0?zoom*focal:0.9*Math.min(w/2/fx, h/2/fy);
		// Sorts by mean depth, largest first, so the farthest polygons paint first.
		Arrays.sort(order, (a, b)->Double.compare(depth[b], depth[a]));
		for(int i:order){
			Vector3D[] p=polys.get(i);
			int[] x=new int[p.length], y=new int[p.length];
			double nx=0, ny=0, nz=0;
			for(int k=0;k<p.length;k++){
				Vector3D a=p[k], b=p[(k+1)%p.length];
				x[k]=(int)(w/2+f*a.x/a.z); y[k]=(int)(h/2-f*a.y/a.z);
				// Newell's method: these sums over the edges give the facet normal, unnormalised.
				nx+=(a.y-b.y)*(a.z+b.z); ny+=(a.z-b.z)*(a.x+b.x); nz+=(a.x-b.x)*(a.y+b.y);
			}
			// shade by how squarely the facet faces the eye
			Vector3D c=p[0];
			double s=Math.abs(nx*c.x+ny*c.y+nz*c.z)/Math.sqrt((nx*nx+ny*ny+nz*nz)*(c.x*c.x+c.y*c.y+c.z*c.z));
			// NaN comes from a zero normal, such as a two-point line, which is drawn at full
			// colour; other polygons range from 0.4 to 1.
			s=Double.isNaN(s)?1:0.4+0.6*s;
			Color k=colors.get(i);
			g.setColor(new Color((int)(k.getRed()*s), (int)(k.getGreen()*s), (int)(k.getBlue()*s)));
			if(p.length>2) g.fillPolygon(x, y, p.length);
			else g.drawPolygon(x, y, p.length);
		}
	}
}
