/*
 * Builds a mini3D object tree from an X3D scene that has already been converted to a JSONObject.
 * getScene picks the scene node and hands it to getObject3D, which recurses through nested
 * Transform and Group entries; getShape turns each Shape into a primitive or a mesh, and the
 * get*Matrix helpers parse translation, rotation and scale strings into Matrix3D values. All
 * methods share the static DEF table, so a USE can resolve only to a node registered earlier in
 * the same traversal.
 */
package org.fenrovio.x3d;

import java.awt.Color;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenrovio.mini3D.Box;
import org.fenrovio.mini3D.Matrix3D;
import org.fenrovio.mini3D.Mesh;
import org.fenrovio.mini3D.Object3D;
import org.fenrovio.mini3D.PolyCone;
import org.fenrovio.mini3D.PolyCylinder;
import org.fenrovio.mini3D.PolySphere;
import org.fenrovio.mini3D.Vector3D;

public class JSONx3dFactory {
/**
 * Maps each DEF name to its JSON node; it is static and never cleared, so entries persist across
 * every scene loaded in the same JVM.
 */
static HashMap defs=new HashMap();

static void defKey(JSONObject jObj){
	try {
		String key=jObj.getString("DEF");
		defs.put(key, jObj);
	} catch (JSONException e) {}
}

/**
 * Returns the DEF'd node named by this node's USE attribute, or the node itself when it has no USE
 * or the name is unknown.
 */
static JSONObject useKey(JSONObject jObj){
	JSONObject jUse = null;
	try {
		String key=jObj.getString("USE");
		jUse=(JSONObject)defs.get(key);
	} catch (JSONException e) {}
	return (jUse==null)?jObj:jUse;
}
	
static Object3D getObject3D(JSONObject aTransformGroup){
	// Registering before resolving lets a node both define a name and be looked up under its own
	// USE.
	defKey(aTransformGroup); aTransformGroup=useKey(aTransformGroup);
	Object3D obj=null;
	try {
		// Shape may be one object or an array; in the array case the first shape becomes the
		// parent and the rest its children, and with no Shape at all an empty Object3D still
		// carries the transform and children.
		JSONObject aShape=aTransformGroup.getJSONObject("Shape");
		obj = getShape(aShape);
		obj.setColor(getColor(aShape));
	} catch (JSONException e) {
		try {
			JSONArray jShapes=aTransformGroup.getJSONArray("Shape");
			obj = getShape(jShapes.getJSONObject(0));
			obj.setColor(getColor(jShapes.getJSONObject(0)));
			for(int i=1;i<jShapes.length();i++){
				Object3D child=getShape(jShapes.getJSONObject(i));
				child.setColor(getColor(jShapes.getJSONObject(i)));
				obj.addChild(child);
			}
		} catch (JSONException e1) {
			obj = new Object3D();
		}
	}
	obj.setPosition( getTranslation(aTransformGroup) ); // position
	obj.setOrientation( getRotation(aTransformGroup) ); // orientation 
	Matrix3D scale = getScale(aTransformGroup);
	// Each tag may hold an array of nodes or a single object, so the array form is tried first and
	// the object form is the fallback.
	String[] tags={"Transform", "Group"};
	for(int s=0; s<tags.length; s++){
		try {
			JSONArray jObjects=aTransformGroup.getJSONArray(tags[s]);
			for(int i=0;i<jObjects.length();i++){
				obj.addChild(getObject3D(jObjects.getJSONObject(i)));
			}
		} catch (JSONException e) {
			try {
				obj.addChild(getObject3D(aTransformGroup.getJSONObject(tags[s])));
			} catch (JSONException e1) {}
		}
	}
	// Scale is not kept as a matrix on the object but applied to its meshes once children are
	// attached; the identity check skips that work.
	if(!scale.isId()){
		System.out.println("Scale: "+scale.toString());
		obj.transformMeshes(scale); // scale
	}
	return obj;
}

static Object3D getShape(JSONObject aShape) {
	// Primitives are tried in the order Cone, Cylinder, Sphere, Box, IndexedFaceSet, and the first
	// one present wins; missing dimensions default to 1.0.
	defKey(aShape); aShape=useKey(aShape);
	Object3D obj = null;
	try {
		aShape.getJSONObject("Cone");
		double h=1.0, r=1.0;
		try{ h=aShape.getJSONObject("Cone").getDouble("height"); }
		catch (JSONException e){}
		try{ r=aShape.getJSONObject("Cone").getDouble("bottomRadius"); }
		catch (JSONException e){}
		obj = new PolyCone(h, r);
	} catch (JSONException eCone) {
		try {
			aShape.getJSONObject("Cylinder");
			double h=1.0, r=1.0;
			try{ h=aShape.getJSONObject("Cylinder").getDouble("height"); }
			catch (JSONException e){}
			try{ r=aShape.getJSONObject("Cylinder").getDouble("radius"); }
			catch (JSONException e){}
			obj = new PolyCylinder(h, r);
		} catch (JSONException eCylinder) {
			try {
				aShape.getJSONObject("Sphere");
				double r = 1.0;
				try{ r=aShape.getJSONObject("Sphere").getDouble("radius"); }
				catch (JSONException e){}
				obj = new PolySphere(r);
			} catch (JSONException eSphere) {
				try{
					aShape.getJSONObject("Box");
					double x=1.0, y=1.0, z=1.0;
					try{
						String[] xyz=aShape.getJSONObject("Box").getString("size").split("[ \t\n]+");
						x=Double.parseDouble(xyz[0]);
						y=Double.parseDouble(xyz[1]);
						z=Double.parseDouble(xyz[2]);
					} catch (Exception e){ x=y=z=1.0; }
					obj = new Box(x,y,z);
				} catch (JSONException eBox) {
					try{
						JSONObject indexedFaceSet=aShape.getJSONObject("IndexedFaceSet");
						String indexstr=indexedFaceSet.getString("coordIndex").trim().replaceAll(","," ");
						String[] indexes = indexstr.split("[ \t\n]+");
						String pointstr=indexedFaceSet.getJSONObject("Coordinate").getString("point").trim().replaceAll(","," ");
						String[] xyzPoints = pointstr.split("[ \t\n]+");
						int nPoints = xyzPoints.length/3;
						Vector3D[] vertex = new Vector3D[nPoints];
						int i;
						// The z coordinate is negated, the same as in getTranslationMatrix, so
						// mesh points and offsets share one z direction.
						for(i=0; i<nPoints; i++)
							vertex[i] = new Vector3D(
								Double.parseDouble(xyzPoints[i*3]),
								Double.parseDouble(xyzPoints[i*3+1]),
								-Double.parseDouble(xyzPoints[i*3+2]));
						// count faces
						int j=0;
						// Counts the -1 face terminators: for "0 1 2 -1" j ends at 2, giving
						// nFaces 1 and nEdges 4-1=3.
						for(i=0, j=0; i!=-1; j++, i=indexstr.indexOf("-1", i+1));
						int nFaces = j-1;
						int nEdges = indexes.length-nFaces;
						int[][] edges = new int[nEdges][2];
						Object3D.PolygonEdgeIndexes[] faces = new Object3D.PolygonEdgeIndexes[nFaces];
						obj = new Object3D();
						int k, m, l;
						// Each face of n indexes yields n edges joining consecutive indexes; the
						// last edge first reaches the -1 and is then redirected to the face's
						// first index, so "0 1 2 -1" gives (0,1),(1,2),(2,0).
						for(i=0, j=0, k=0, m=0, l=0; i<indexes.length; i++){
							if(Integer.parseInt(indexes[i])==-1){
								faces[m]=obj.new PolygonEdgeIndexes(obj, i-j);
								for(k=j; k<i; k++){
									faces[m].edge[k-j]=l;
									edges[l][0]=Integer.parseInt(indexes[k]);
									edges[l][1]=Integer.parseInt(indexes[k+1]);
									l++;
								}
								m++;
								edges[l-1][1]=Integer.parseInt(indexes[j]);
								j=i+1;	
							}
						}
						obj.setMesh(new Mesh(vertex.length, edges.length, vertex, edges));
						obj.setFacet(faces, nFaces);
					} catch (JSONException e){
						// Unrecognised shapes are reported and replaced by an empty object so the
						// rest of the scene still loads.
						System.err.println("Unknown shape: " + aShape.toString());
						obj = new Object3D();
					}
				}
			}
		}
	}
	return obj;
}

static Color getColor(JSONObject aShape){
	Color color=null;
	aShape=useKey(aShape);
	try {
		JSONObject appear=aShape.getJSONObject("Appearance"); defKey(appear); appear=useKey(appear);
		// diffuseColor holds three floats; java.awt.Color rejects values outside 0 to 1, and that
		// or any missing part leaves the colour null.
		String[] rgb=appear.getJSONObject("Material").getString("diffuseColor").split("[ \t\n]+");
		color=new Color(Float.parseFloat(rgb[0]), Float.parseFloat(rgb[1]), Float.parseFloat(rgb[2]));
	} catch (Exception e) { // TODO: Accept array of appearances
	}
	return color;
}

static Matrix3D getTranslation(JSONObject aTransform){
	return getTranslationMatrix(aTransform, "translation");
}

static Matrix3D getPosition(JSONObject aTransform){
	Matrix3D m3d = null;
	try {
		aTransform.getString("position");
		m3d = getTranslationMatrix(aTransform, "position");
	} catch (JSONException e) {
		// Without a position the camera defaults to this offset, and the inverse is returned so it
		// moves the scene rather than the viewer.
		m3d = Matrix3D.translation(0, 0, -10.0);
	}
	return Matrix3D.MatrixAsMatrix3D(m3d.inv());
}

static Matrix3D getTranslationMatrix(JSONObject aTransform, String key){
	Matrix3D m3d = null;
	try {
		// Only a missing key falls back to identity; malformed numbers or fewer than three values
		// throw.
		String[] xyz = aTransform.getString(key).split("[ \t\n]+");
		m3d = Matrix3D.translation(
			Double.parseDouble(xyz[0]), 
			Double.parseDouble(xyz[1]), 
			-Double.parseDouble(xyz[2]));
	} catch (JSONException e) {
		m3d = new Matrix3D(); // id
	}
	return m3d;
}
	
static Matrix3D getRotation(JSONObject aTransform){
	return getRotationMatrix(aTransform, "rotation");
}

static Matrix3D getOrientation(JSONObject aTransform){
	return Matrix3D.MatrixAsMatrix3D(getRotationMatrix(aTransform, "orientation").inv());
}

static Matrix3D getRotationMatrix(JSONObject aTransform, String key){
	Matrix3D m3d = new Matrix3D();
	try {
		String[] xyza = aTransform.getString(key).split("[ \t\n]+");
		double fx=Double.parseDouble(xyza[0]), fy=Double.parseDouble(xyza[1]), fz=Double.parseDouble(xyza[2]);
		double teta=Double.parseDouble(xyza[3]);
		// axis-angle approximated by successive rotations about X, Y and Z
		if(fx!=0)
			m3d =Matrix3D.MatrixAsMatrix3D(m3d.mul(Matrix3D.rotationX(teta*fx)));
		if(fy!=0)
			m3d =Matrix3D.MatrixAsMatrix3D(m3d.mul(Matrix3D.rotationY(teta*fy)));
		if(fz!=0)
			m3d =Matrix3D.MatrixAsMatrix3D(m3d.mul(Matrix3D.rotationZ(teta*fz)));
	} catch (JSONException e) {
		m3d = new Matrix3D(); // id
	}
	return m3d;
}

static Matrix3D getScale(JSONObject aTransform){
	return getScaleMatrix(aTransform, "scale");
}

static Matrix3D getScaleMatrix(JSONObject aTransform, String key){
	Matrix3D m3d = null;
	try {
		String[] xyz = aTransform.getString(key).split("[ \t\n]+");
		m3d= Matrix3D.scale(
			Double.parseDouble(xyz[0]), 
			Double.parseDouble(xyz[1]), 
			Double.parseDouble(xyz[2]));
	} catch (JSONException e) {
		m3d = new Matrix3D(); // id
	}
	return m3d;
}

public static Object3D getScene(JSONObject  toplevel){
	JSONObject jScene=null;
	try {
		// A ProtoDeclare body is preferred over the plain Scene; if neither exists an empty object
		// is returned.
		jScene=toplevel.getJSONObject("X3D").getJSONObject("Scene").getJSONObject("ProtoDeclare").getJSONObject("ProtoBody");
	} catch (Exception e) { // Not a Protodeclare
		try {
			jScene=toplevel.getJSONObject("X3D").getJSONObject("Scene");
		} catch (Exception e1){
			return new Object3D();
		}
	}
	Object3D scene=getObject3D(jScene);
	scene.setPosition(getPosition(jScene)); // position
	scene.setOrientation(getOrientation(jScene)); // orientation
	// Position and orientation are set before reset, which is called last on the finished tree.
	scene.reset();
	return scene;
}

}
