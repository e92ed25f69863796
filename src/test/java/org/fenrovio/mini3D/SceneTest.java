/*
 * Tests how X3D text, converted to JSON by org.json and built by JSONx3dFactory, becomes an
 * Object3D tree. They cover nested transforms, colour inheritance, indexed face sets, DEF and USE
 * reuse, and proto bodies.
 */
package org.fenrovio.mini3D;

import static org.junit.Assert.*;

import java.awt.Color;

import org.fenrovio.x3d.JSONx3dFactory;
import org.json.XML;
import org.junit.Test;

public class SceneTest {
	static Object3D scene(String body){
		return JSONx3dFactory.getScene(XML.toJSONObject("<X3D><Scene>"+body+"</Scene></X3D>"));
	}

	/**
	 * Places a vertex through the node's own position and orientation only, not those of its
	 * ancestors.
	 */
	static Vector3D place(Object3D o, int k){
		return Matrix3D.MatrixAsMatrix3D(o.position.mul(o.orientation)).apply(o.mesh.vertex[k]);
	}

	@Test
	public void nestedTransforms(){
		// The attribute values mix doubled spaces, a newline and a tab, so number lists must split
		// on any whitespace.
		Object3D root=scene("<Transform translation='1  2\n\t3' rotation='0 0 1 1.5707963'>"
			+"<Shape><Appearance><Material diffuseColor='1  0 0'/></Appearance><Box size='2  4 6'/></Shape>"
			+"<Shape><Sphere radius='2'/></Shape></Transform>"
			+"<Transform scale='2 2  2'><Group><Shape><Cone height='2' bottomRadius='1'/></Shape></Group></Transform>");
		Object3D box=root.children.get(0), cone=root.children.get(1).children.get(0);
		assertEquals(2, root.children.size());
		assertEquals(Color.red, box.color);
		assertEquals(Color.red, box.children.get(0).color);
		assertEquals(Color.gray, cone.color);
		// The rotation gives (-2, 1, 3); adding the translation with z negated, (1, 2, -3), gives
		// (-1, 3, 0).
		Vector3D v=place(box, 7); // corner (1, 2, 3) turned a quarter about z
		assertArrayEquals(new double[]{-1, 3, 0}, new double[]{v.x, v.y, v.z}, 1e-6);
		assertEquals(2, cone.mesh.vertex[1].y, 1e-9); // apex scaled
		// Vertex 6 is the rim point a quarter turn round, with z = 1 before the scale of 2.
		assertEquals(2, cone.mesh.vertex[6].z, 1e-9); // rim not mirrored
		// The root's z translation is checked: 10 with no position given, and 20 when the Scene
		// sets one.
		assertEquals(10, root.position.a[2][3], 0);
		Object3D far=JSONx3dFactory.getScene(XML.toJSONObject("<X3D><Scene position='0 0 20'/></X3D>"));
		assertEquals(20, far.position.a[2][3], 0);
	}

	@Test
	public void indexedFaceSet(){
		Object3D o=scene("<Shape><IndexedFaceSet coordIndex='0 1 2 -1\n  0 2 3 -1'>"
			+"<Coordinate point='0 0 0,1 0 0,1 1 0,0 1 1'/></IndexedFaceSet></Shape>");
		assertEquals(2, o.nFacet);
		int[][] polygons=new int[2][3];
		for(int f=0;f<2;f++)
			for(int k=0;k<3;k++) polygons[f][k]=o.mesh.edge[o.facet[f].edge[k]][0];
		assertArrayEquals(new int[][]{{0, 1, 2}, {0, 2, 3}}, polygons);
		assertEquals(-1, o.mesh.vertex[3].z, 0); // z negated as in translations
	}

	@Test
	public void defAndUse(){
		// Both a USE of the Transform and a USE of the Shape inside a new, equal Transform must
		// match the original's colour, vertex count and placement.
		Object3D root=scene("<Transform DEF='T' translation='4 0 0'><Shape DEF='S'>"
			+"<Appearance><Material diffuseColor='1 0 0'/></Appearance><Cylinder radius='2'/></Shape></Transform>"
			+"<Transform USE='T'/><Transform translation='4 0 0'><Shape USE='S'/></Transform>");
		Object3D def=root.children.get(0);
		for(int i=1;i<3;i++){
			Object3D use=root.children.get(i);
			assertEquals(Color.red, use.color);
			assertEquals(def.mesh.nVertex, use.mesh.nVertex);
			assertEquals(place(def, 5).x, place(use, 5).x, 0);
		}
	}

	@Test
	public void protoBodyAndUnknownShape(){
		// An unhandled Torus leaves its node with no mesh, and parsing goes on to build the Box
		// beside it.
		Object3D root=scene("<ProtoDeclare name='P'><ProtoBody>"
			+"<Transform><Shape><Torus/></Shape></Transform>"
			+"<Transform><Shape><Box size='1 1 1'/></Shape></Transform></ProtoBody></ProtoDeclare>");
		assertEquals(2, root.children.size());
		assertNull(root.children.get(0).mesh);
		assertEquals(8, root.children.get(1).mesh.nVertex);
	}
}
