/*
 * Scene node with an optional mesh and facets, a colour, position and orientation matrices, and
 * children. setPolygons turns polygons given as vertex indexes into a mesh whose edges run around
 * each polygon, plus facets that name those edges. revolve builds such polygons for solids of
 * revolution. reset fills missing colours downward from the parent, using gray at the root.
 */
package org.fenrovio.mini3D;

import java.awt.Color;
import java.util.ArrayList;

public class Object3D {
	/**
	 * Read on each revolve call, so a change affects only shapes built after it.
	 */
	public static int N_DEFAULT=12; // segments of a circle
	Color color; // null: the parent's
	Mesh mesh;
	PolygonEdgeIndexes[] facet;
	int nFacet;
	Matrix3D position=new Matrix3D(), orientation=new Matrix3D();
	ArrayList<Object3D> children=new ArrayList<Object3D>();

	// a facet: closed chain of mesh edges, its polygon the first vertex of each
	public class PolygonEdgeIndexes {
		public int[] edge;
		public PolygonEdgeIndexes(Object3D obj, int n){ edge=new int[n]; }
	}

	public void setColor(Color color){ this.color=color; }
	public void addChild(Object3D child){ children.add(child); }
	public void setMesh(Mesh mesh){ this.mesh=mesh; }
	public void setPosition(Matrix3D m){ position=m; }
	public void setOrientation(Matrix3D m){ orientation=m; }
	public void setFacet(PolygonEdgeIndexes[] facet, int nFacet){
		this.facet=facet; this.nFacet=nFacet;
	}

	/**
	 * Rewrites mesh vertices in place for this node and all its descendants; position and
	 * orientation stay as they are.
	 */
	public void transformMeshes(Matrix3D m){
		if(mesh!=null)
			for(int i=0;i<mesh.nVertex;i++) mesh.vertex[i]=m.apply(mesh.vertex[i]);
		for(Object3D c:children) c.transformMeshes(m);
	}

	public void reset(){ reset(Color.gray); }
	void reset(Color parent){
		// A colour that is already set is kept, and children inherit the resolved colour.
		if(color==null) color=parent;
		for(Object3D c:children) c.reset(color);
	}

	// mesh and facets from polygons given as vertex indexes
	void setPolygons(Vector3D[] v, int[][] poly){
		// Every polygon side gets its own edge, so a box's 6 quads give 24 edges even where quads
		// share sides.
		int n=0;
		for(int[] p:poly) n+=p.length;
		int[][] e=new int[n][];
		PolygonEdgeIndexes[] f=new PolygonEdgeIndexes[poly.length];
		n=0;
		for(int i=0;i<poly.length;i++){
			int[] p=poly[i];
			f[i]=new PolygonEdgeIndexes(this, p.length);
			for(int k=0;k<p.length;k++){
				f[i].edge[k]=n;
				e[n++]=new int[]{p[k], p[(k+1)%p.length]};
			}
		}
		setMesh(new Mesh(v.length, n, v, e));
		setFacet(f, f.length);
	}

	// turns a profile of {radius, y} around the y axis, ends closed
	void revolve(double[][] ry){
		int n=N_DEFAULT, m=ry.length;
		Vector3D[] v=new Vector3D[n*m];
		ArrayList<int[]> poly=new ArrayList<int[]>();
		int[][] ends=new int[2][n];
		for(int i=0;i<n;i++){
			double t=2*Math.PI*i/n;
			for(int j=0;j<m;j++){
				v[i*m+j]=new Vector3D(ry[j][0]*Math.cos(t), ry[j][1], ry[j][0]*Math.sin(t));
				// Quad between profile points j-1 and j on this meridian and the next, where the
				// index (i+1)%n wraps the last meridian to the first.
				if(j>0) poly.add(new int[]{i*m+j-1, i*m+j, (i+1)%n*m+j, (i+1)%n*m+j-1});
			}
			ends[0][i]=i*m; ends[1][i]=i*m+m-1;
		}
		// An end is capped only where the profile radius is above 1e-9; a cone's apex therefore
		// gets no cap.
		if(ry[0][0]>1e-9) poly.add(ends[0]);
		if(ry[m-1][0]>1e-9) poly.add(ends[1]);
		setPolygons(v, poly.toArray(new int[0][]));
	}
}
