package pl.com.norsalix.exhibeon;

import pl.com.norsalix.med.utils.coords.Plane;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

/** This Class holds informations about actual plane of slices.
 * It provides methods for projecting points onto the plane.
 *
 */
@Deprecated()
public class SlicePlane extends Plane {
      Point3DDouble normal;

      public SlicePlane(Point3DDouble o, Point3DDouble fA, Point3DDouble sA,
                        double fL, double sL) {
          super(o, fA, sA, fL, sL);
      }

      public SlicePlane(Point3DDouble fA, Point3DDouble sA) {
            super(fA, sA);  // initial directions of axes
      }

      public Point3DDouble[] getCorners() {
          Point3DDouble corners[] = new Point3DDouble[4];
          corners[0] = getOrigin();
          corners[1] = cornerB;
          corners[2] = cornerD;
          corners[3] = cornerC;
          return corners;
      }

      public Point3DDouble getOrigin() {
          return(origin);
      }

      public void setOrigin(Point3DDouble o) {
          origin = o;
      }

      public Point3DDouble getFirstAxis() {
          return(firstAxis);
      }

      public Point3DDouble getSecondAxis() {
          return(secondAxis);
      }

      public double getFirstLength() {
          return(firstLength);
      }

      public double getSecondLength() {
          return(secondLength);
      }

      /** Redefines normal for this plane using current plane parameters.
       * @return normal
       */
      public Point3DDouble computeNormal() {
            normal = firstAxis.crossProd(secondAxis);
            normal = normal.normalize();
            return(normal);
      }

      /** Compares given plane with this plane - checks if origin
       * and both axes in this and other plane are the same.
       * @param otherPlane plane to compare
       * @return true if other plane has the same coordinates as this plane
       */
      public boolean matches(SlicePlane otherPlane) {
            boolean result;
            result = origin.equals(otherPlane.origin);
            result = result && firstAxis.equals(otherPlane.firstAxis);
            result = result && secondAxis.equals(otherPlane.secondAxis);
            return(result);
      }

      /** Shifts projectedPoint along zAxis by the distance of pointPosition
       * from it measured along zAxis; the result is stored in projectedPoint.
       * @param zAxis Z axe of displayed slice
       * @param pointPosition Given position of point
       * @param projectedPoint Buffer for result
       */
      public static void accumulateProjection(Point3DDouble zAxis, Point3DDouble pointPosition,
                           Point3DDouble projectedPoint) {
          Plane.projectPointOnPlane(zAxis, pointPosition, projectedPoint);
      }

}
