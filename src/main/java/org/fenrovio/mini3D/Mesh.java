/*
 * Holds a vertex array and edges as vertex-index pairs, with their counts kept alongside.
 */
package org.fenrovio.mini3D;

public class Mesh {
	int nVertex, nEdge;
	Vector3D[] vertex;
	int[][] edge; // pairs of vertex indexes
	public Mesh(int nVertex, int nEdge, Vector3D[] vertex, int[][] edge){
		this.nVertex=nVertex; this.nEdge=nEdge;
		this.vertex=vertex; this.edge=edge;
	}
}
