/*
 * Collects the frames of one image series into a stack ordered by each frame's distance along its
 * normal, then resamples that stack into evenly spaced slices for multiplanar lookups. addFrame
 * must be called for every frame before initialize, which works out the spacing, fills the slices
 * and sets the eight bounding corners. frameAt and interpolateFrames then map a patient-space
 * point to slices by projecting it onto the cached normal. containsPoint tests against the bounds
 * gathered by addFrame, and computePlane intersects a screen plane with the corners.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.util.Collection;
import java.util.Iterator;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.gui.ExhibeonLogAppender;
import pl.com.norsalix.med.utils.coords.Plane;
import pl.com.norsalix.med.utils.coords.Point3DDouble;

public class MprVolume{

	/**
	 * Keyed by the frame position projected onto its normal and truncated by round4; a second
	 * frame with the same key replaces the first.
	 */
	TreeMap<Double, FrameImage> frames = new TreeMap<Double, FrameImage>();
	/**
	 * Filled by initialize; slot i stands for distance minDistance + i / scale.
	 */
	FrameImage [] slices;
	int index;

	/**
	 * Running bounds of corner projections, widened by addFrame; they start at opposite extremes
	 * so the first corner sets both min and max.
	 */
	Double normalMin = Double.MAX_VALUE;
	Double rowMin = Double.MAX_VALUE;
	Double colMin = Double.MAX_VALUE;

	Double normalMax = -Double.MAX_VALUE;
	Double rowMax = -Double.MAX_VALUE;
	Double colMax = -Double.MAX_VALUE;

	private double offset;
	private double[] rowDirection;
	private double[] colDirection;
	private double[] normalDirection;
	private Point3DDouble normalVector;
	/**
	 * Smallest key seen; initialize recomputes it from the map.
	 */
	private double minDistance = Double.MAX_VALUE;
	/**
	 * Slots per unit of distance, set by initialize to 1 / smallest key gap; it stays 1 if that
	 * gap is zero.
	 */
	private double scale = 1;
	private int counter = 0;
	public static Logger log;

	/**
	 * Set by initialize: slots 0 to 3 come from the first slice and 4 to 7 from the last, in the
	 * same corner order.
	 */
	Point3DDouble [] corners = new Point3DDouble[8];

	public Point3DDouble[] getCorners() {
		return corners;
	}

	public MprVolume() {}

	public boolean isLargeVolume()
	{
		  return getFrameCount() > 8;
	}

	//funkcja zwraca ramkę poprzez porównywanie iloczynu skalarnego normalnych.
	public FrameImage frameAt(Point3DDouble point)
	{
		// Rounds to the nearest slot. Example: minDistance 10, scale 0.5, point projecting to 13.2
		// gives 1.6, so slot 2. Needs initialize to have run.
		int next = (int) Math.round((getNormalVector2().dotProduct(point) - minDistance) * scale);
		if(next < 0) return null;
		if(next >= slices.length) return null;
		return slices[next];
	}

	public double interpolateFrames(Point3DDouble point, FrameImage[] target)
	{
		// Fractional slot index; target needs room for two frames and the result is the weight of
		// target[1]. Example: 1.6 gives slots 1 and 2 and returns 0.6; an exact integer puts the
		// same frame in both and returns 0; -1 means outside.
		double value = (getNormalVector2().dotProduct(point) - minDistance) * scale;
		int prev = (int)Math.floor(value);
		int next = (int)Math.ceil(value);
		if(next < 0) return -1;
		if(prev < 0) return -1;
		if(next >= slices.length) return -1;
		if(prev < slices.length)
		{
			target[0] = slices[prev];
			target[1] = slices[next];
			return value - prev;
		}
		return -1;
	}

	public void protectFrames(){
			// Adds one protected user per frame; unprotectFrames removes one, so the calls are
			// meant to be paired.
			for(FrameImage frame: frames.values())
			{
				frame.addMemoryProtectedUser();
			}
	}

	public void unprotectFrames(){
		for(FrameImage frame: frames.values())
		{
			frame.removeMemoryProtectedUser();
		}
	}

	public double[] getRowDirection()
	{
		if(rowDirection == null)
		{
			rowDirection = new double[3];
			FrameImage firstFrame = getFirstFrame();
			if(firstFrame == null)
				return null;
			// The first three orientation values are the row direction; the result is cached after
			// the first call.
			System.arraycopy(firstFrame.getImageOrientation(), 0, rowDirection, 0, 3);
		}
		return rowDirection;
	}

	public double[] getColDirection()
	{
		if(colDirection == null)
		{
			colDirection = new double[3];
			FrameImage firstFrame = getFirstFrame();
			if(firstFrame == null)
				return null;
			// Orientation values 3 to 5 are the column direction.
			System.arraycopy(firstFrame.getImageOrientation(), 3, colDirection, 0, 3);
		}
		return colDirection;
	}

	public double[] getNormalDirection()
	{
		if(normalDirection == null)
		{
			normalDirection = new double[3];
			// Because addFrame calls this right after its first put, the cached normal comes from
			// the first frame added.
			Point3DDouble vector = getFirstFrame().getNormalVector().normalize();
			normalDirection = new double[]{vector.x, vector.y, vector.z};
		}
		return normalDirection;
	}

	public Point3DDouble getRowVector()
	{
		double[] direction = getRowDirection();
		return new Point3DDouble(direction[0],direction[1],direction[2]);
	}

	public Point3DDouble getColVector()
	{
		double[] direction = getColDirection();
		return new Point3DDouble(direction[0],direction[1],direction[2]);
	}

	public Point3DDouble getNormalVector2()
	{
		if(normalVector == null)
		{
			// Caches the normal as a point; frameAt, interpolateFrames and containsPoint all
			// project onto it.
			normalVector = new Point3DDouble(0,0,1);
      		double[] direction = getNormalDirection();
			normalVector.setPosition(direction);
		}
		return normalVector;
	}

	public boolean containsPoint(Point3DDouble position)
	{
		// Projects the point onto the three axes and compares with the addFrame bounds.
		Point3DDouble rowVector = getRowVector();
		Point3DDouble colVector = getColVector();
		Point3DDouble normalVector = getNormalVector2();
		double rowValue = rowVector.dotProduct(position);
		double colValue = colVector.dotProduct(position);
		double normalValue = normalVector.dotProduct(position);

		// Only the normal bounds were passed through round4, so the tolerance of one step of
		// 0.0001 is applied only along the normal.
		double epsilon = 0.0001;

		return 	rowValue  <= rowMax &&
				colValue  <= colMax &&
				normalValue <= normalMax + epsilon &&
				rowValue >= rowMin &&
				colValue >= colMin &&
				normalValue >= normalMin - epsilon;
	}

	public double round4(double value)
	{
		// Truncates toward zero: 1.23456 gives 1.2345 and -1.23456 gives -1.2345.
		int intValue = (int)(value * 10000.0);
		return intValue / 10000.0;
	}

	public void addFrame(FrameImage frame)
	{
		// Uses each frame's own axes; its four corners widen the bounds on every axis.
		Point3DDouble normal = frame.getNormalVector().normalize();
		Point3DDouble row = frame.getRowOrientation().normalize();
		Point3DDouble col = frame.getColOrientation().normalize();
		double value = 0;

		Point3DDouble [] corners = frame.getCorners1243();
		for(int i=0; i<corners.length; i++)
		{
			value = round4(normal.dotProduct(corners[i]));
			if(value > normalMax) normalMax = value;
			if(value < normalMin) normalMin = value;

			value = row.dotProduct(corners[i]);
			if(value > rowMax) rowMax = value;
			if(value < rowMin) rowMin = value;

			value = col.dotProduct(corners[i]);
			if(value > colMax) colMax = value;
			if(value < colMin) colMin = value;
		}
		Point3DDouble position = frame.getPosition();
		// The position's projection becomes the map key, so frames sort by distance along the
		// normal.
		value = round4(normal.dotProduct(position));
		minDistance = Math.min(minDistance, value);
		frames.put(value, frame);

		// Makes sure the volume normal is cached from the first frame added.
		if(normalDirection == null)
		{
			getNormalDirection();
		}
	}

        public static int flag;

	public void initialize()
	{
		// This local index and the local offset below shadow the fields of the same names, which
		// only their setters change.
		int index;
		double location;

		NavigableSet<Double> keySet = frames.navigableKeySet();
		double offset = Double.MAX_VALUE;
		Iterator iterator = keySet.iterator();
		// With no frames, slices stays null.
		if(!iterator.hasNext()) return;
		Double front = (Double) iterator.next();
		minDistance = front; 
		Double back = front;
		// Walks keys in ascending order; offset ends as the smallest gap between neighbours and
		// back as the largest key.
		while(iterator.hasNext())
		{
			Double frame = (Double) iterator.next();
			minDistance = Math.min(minDistance, frame);
			back = Math.max(back, frame);
			offset = Math.min(offset, frame - front);
			front = frame;
		}
		if(offset == 0)
		{
			log.error(messages[14]);
		}
		else
		{
			scale = 1.0 / offset;
		}
		// Example: keys 0, 2 and 5 give offset 2, scale 0.5 and round(2.5) + 1 = 4 slots, at
		// distances 0, 2, 4 and 6. With a single key, offset stays at MAX_VALUE and the count is
		// 1.
		index = (int)Math.round((back - minDistance) * scale) + 1;
		slices = new FrameImage[index];
		
		for(int i=0; i<index; i++)
		{
			location = minDistance + i / scale;
			Double upper = frames.ceilingKey(location);
			Double lower = frames.floorKey(location);
			// take the only existing neighbour; when both exist, the closer one is chosen below
			Double next = upper == null ? lower : lower == null ? upper : null;
			if(next == null)
			{
				// At location 4 the candidates are 5 and 2; 5 is closer so it is taken. A tie goes
				// to the upper key, and location 6 falls back to 5 as the only neighbour.
				if(Math.abs(upper - location) > Math.abs(lower - location))
				{
					next  = lower;
				}
				else
				{
					next = upper;
				}
			}
			FrameImage frame = frames.get(next);
			slices[i] = frame;

			// Only the end slices are loaded here; their sizes and pixel locations are read below
			// for the corners.
			if( (i == 0 || i == index - 1) )
				frame.getImagePlus(false, true);
		}

		FrameImage firstFrame = slices[0];
		int lastColumnIndex = firstFrame.getWidth() - 1;
		int lastRowIndex = firstFrame.getHeight() - 1;
		// Each frame adds four corners, in this order: its position, then the pixel locations (0,
		// lastRow), (lastCol, lastRow) and (lastCol, 0).
		corners[0] = firstFrame.getPosition();
		corners[1] = new Point3DDouble(firstFrame.getPatientPixelLocation(0, lastRowIndex));
		corners[2] = new Point3DDouble(firstFrame.getPatientPixelLocation(lastColumnIndex, lastRowIndex));
		corners[3] = new Point3DDouble(firstFrame.getPatientPixelLocation(lastColumnIndex, 0));
		FrameImage lastFrame = slices[index - 1];
		lastColumnIndex = lastFrame.getWidth() - 1;
		lastRowIndex = lastFrame.getHeight() - 1;
		corners[4] = lastFrame.getPosition();
		corners[5] = new Point3DDouble(lastFrame.getPatientPixelLocation(0, lastRowIndex));
		corners[6] = new Point3DDouble(lastFrame.getPatientPixelLocation(lastColumnIndex, lastRowIndex));
		corners[7] = new Point3DDouble(lastFrame.getPatientPixelLocation(lastColumnIndex, 0));

		if(log.isDebugEnabled())
		{
			StringBuilder builder = new StringBuilder();
			for(int i=0; i<corners.length; i++)
			{
				Point3DDouble corner = corners[i];
				builder.append("\n" + corner.x + " " + corner.y + " " + corner.z);
			}
			log.debug(messages[15] + builder.toString());
		}
		// Drops one protected user from each end slice; with a single slot, both calls reach the
		// same frame.
		slices[0].removeMemoryProtectedUser();
		slices[index - 1].removeMemoryProtectedUser();
            }

	private static final String[] messages = new String[16];
	/**
	 * Builds the message table by XOR-ing each character with a key chosen by its position modulo
	 * 5, then interns it. The logger is created here so that every instance method can use it.
	 */
	static
	{
		String[] parts = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		for(int _i=0;_i<parts.length;_i++)
		{
			char[] _current = parts[_i].toCharArray();
			for(int _cs0=0;_cs0<_current.length;_cs0++)
			{
				switch((_cs0 % 5))
				{
					case 0:
						_current[_cs0] = (char) (_current[_cs0] ^ 125);
						break;
					case 1:
						_current[_cs0] = (char) (_current[_cs0] ^ 28);
						break;
					case 2:
						_current[_cs0] = (char) (_current[_cs0] ^ 3);
						break;
					case 3:
						_current[_cs0] = (char) (_current[_cs0] ^ 125);
						break;
					default:
						_current[_cs0] = (char) (_current[_cs0] ^ 125);
						break;
				}
			}
			messages[_i] = new String(_current).intern();
		}

		log = Logger.getLogger(MprVolume.class.getName());
	}

	/**
	 * Finds where the screen plane meets the volume corners. The difference between the two
	 * projected intersections gives the extent along the screen row and column vectors, and that
	 * vector is reversed where a check finds a negative component.
	 */
	public Plane computePlane(Point3DDouble pointOnPlane, Point3DDouble rowVector, Point3DDouble colVector)
	{
		double rowMin = Double.MAX_VALUE;
		double colMin = Double.MAX_VALUE;
		double colMax = -Double.MAX_VALUE;
		Point3DDouble intersections[] = intersectEdges(pointOnPlane, rowVector, colVector, corners);
		// The plane normal is col × row, normalized.
		Point3DDouble normal = colVector.crossProd(rowVector).normalize();

		Plane.projectPointOnPlane(normal, pointOnPlane, intersections[0]);
		Plane.projectPointOnPlane(normal, pointOnPlane, intersections[1]);
		Point3DDouble origin = intersections[1].substract(intersections[0]);
		double rowScreenDisplacement = rowVector.dotProduct(origin);
		double colScreenDisplacement = rowVector.dotProduct(origin);
		if(colScreenDisplacement < 0)
		{
			origin.reverse();
			rowScreenDisplacement = rowVector.dotProduct(origin);
		}
		colScreenDisplacement = colVector.dotProduct(origin);
		if(colScreenDisplacement < 0)
		{
			origin.reverse();
			colScreenDisplacement = colVector.dotProduct(origin);
		}
		boolean debugEnabled = log.isDebugEnabled();
		if(debugEnabled)
		{
			log.debug(messages[1] + rowScreenDisplacement + messages[0] + colScreenDisplacement);
		}

		return new Plane(intersections[0], rowVector, colVector, rowScreenDisplacement, colScreenDisplacement);
	}

	public Plane createPlane(Point3DDouble pointOnPlane, Point3DDouble rowVector, Point3DDouble colVector, double width, double height)
	{
		// rowStart, rowEnd and colIndex carry the x, y and z coordinates of the point.
		double rowStart = pointOnPlane.x;
		double rowEnd = pointOnPlane.y;
		double colIndex= pointOnPlane.z;

		// Moves back half the width along rowVector and half the height along colVector, each
		// rounded to a whole number. Example: width 5 moves by round(2.5) = 3.
		long value = Math.round(width / 2);
		rowStart -= value * rowVector.x;
		rowEnd -= value * rowVector.y;
		colIndex -= value * rowVector.z;

		value = Math.round(height / 2);
		rowStart -= value * colVector.x;
		rowEnd -= value * colVector.y;
		colIndex -= value * colVector.z;

		Point3DDouble pointOnCoordinate = new Point3DDouble(rowStart, rowEnd, colIndex);

		Plane plane = new Plane(pointOnCoordinate, rowVector, colVector, width, height);
		return plane;
	}

	/**
	 * Returns the points with the smallest ([0]) and largest ([1]) projection on direction;
	 * because the comparisons are strict, the first point reaching an extreme is kept.
	 */
	private Point3DDouble [] selectExtremes(Point3DDouble direction, Point3DDouble [] points)
	{
		Point3DDouble []extremes = new Point3DDouble[2];
		double yMin = Double.MAX_VALUE;
		double yMax = -Double.MAX_VALUE;
		double value = 0;
		boolean debugEnabled = log.isDebugEnabled();

		Point3DDouble startPoint = direction;
		if(debugEnabled)
		{
			log.debug(messages[5] + startPoint);
		}

		for(int i=0; i<points.length; i++)
		{
			value = points[i].dotProduct(startPoint);
			if(yMax < value)
			{
				yMax = value;
				extremes[1] = points[i];
				if(log.isDebugEnabled())
				{
					log.debug(messages[2] + value + messages[4] + points[i]);
				}
			}
			if(yMin > value)
			{
				yMin = value;
				extremes[0] = points[i];
				if(log.isDebugEnabled())
				{
					log.debug(messages[3] + value + messages[4] + points[i]);
				}
			}
		}
		return extremes;
	}

	/**
	 * For each screen axis it finds the corners with the least and greatest projection, then
	 * intersects lines through those extremes to get two points on the plane through startPoint.
	 */
	private Point3DDouble [] intersectEdges(Point3DDouble startPoint, Point3DDouble screenX, Point3DDouble screenY, Point3DDouble [] edges)
	{
		Point3DDouble [] intersections = new Point3DDouble[2];
		Point3DDouble[] boundaries = new Point3DDouble[]{screenX, screenY};
		double yMin;
		double yMax;
		double value;
		Point3DDouble[] minima = new Point3DDouble[2];
		Point3DDouble[] maxima = new Point3DDouble[2];
		Point3DDouble normalVector = screenY.crossProd(screenX).normalize();
		for(int i=0; i<boundaries.length; i++)
		{
			yMin = Double.MAX_VALUE;
			yMax = -Double.MAX_VALUE;

			if(log.isDebugEnabled())
			{
				log.debug(messages[5] + boundaries[i]);
			}

			for(int j=0; j<edges.length; j++)
			{
				// Projection is applied to a copy so the stored corners keep their positions.
				// Ranking uses the unprojected corner, while the projected copy is what gets
				// stored.
				Point3DDouble edge = edges[j].copy();
				Plane.projectPointOnPlane(normalVector, startPoint, edge);
				value = edges[j].dotProduct(boundaries[i]);
				if(yMax < value)
				{
					yMax = value;
					maxima[i] = edge;
					if(log.isDebugEnabled())
					{
						log.debug(messages[2] + value + messages[4] + edges[j]);
					}
				}
				if(yMin > value)
				{
					yMin = value;
					minima[i] = edge;
					if(log.isDebugEnabled())
					{
						log.debug(messages[3] + value + messages[4] + edges[j]);
					}
				}
			}
		}
		TreeMap<Double, Integer> values = new TreeMap<Double, Integer>();

		for(int i=0; i<3; i++)
		{
			// Each key is a weighted sum of the squared components of the two screen vectors along
			// one axis.
			values.put((0.999*screenX.getCoordinte(i))*(0.999*screenX.getCoordinte(i)) + (0.99*screenY.getCoordinte(i))*(0.99*screenY.getCoordinte(i)), i);
		}

		// the two axes in which the screen vectors are the most significant
		NavigableSet<Double> set = values.descendingKeySet();
		Iterator iterator = set.iterator();
		int x = values.get(iterator.next());
		int y = values.get(iterator.next());
		if(log.isDebugEnabled())
		{
			log.debug(messages[10] + x + messages[7] + y);
		}

		// solve the 2x2 system for the parameter along screenY in the chosen axes
		double _min1 = minima[0].getCoordinte(x) - minima[1].getCoordinte(x);
		double _min2 = minima[0].getCoordinte(y) - minima[1].getCoordinte(y);
		double divider = screenX.getCoordinte(x) * -screenY.getCoordinte(y) - screenX.getCoordinte(y) * -screenY.getCoordinte(x);
		double minParam = (screenX.getCoordinte(x) * _min2 - screenX.getCoordinte(y) * _min1) / divider;

		_min1 = maxima[0].getCoordinte(x) - maxima[1].getCoordinte(x);
		_min2 = maxima[0].getCoordinte(y) - maxima[1].getCoordinte(y);
		divider = screenX.getCoordinte(x) * -screenY.getCoordinte(y) - screenX.getCoordinte(y) * -screenY.getCoordinte(x);
		double maxParam = (screenX.getCoordinte(x) * _min2 - screenX.getCoordinte(y) * _min1) / divider;

		boolean debugEnabled = log.isDebugEnabled();
		if(debugEnabled)
		{
			log.debug(messages[11] + minParam + messages[6] + maxParam);
		}

		// minima[0] is the extreme along screenX; stepping minParam along screenY reaches the
		// intersection.
		intersections[0] = new Point3DDouble(minima[0].x + minParam * boundaries[1].x, minima[0].y + minParam * boundaries[1].y, minima[0].z + minParam * boundaries[1].z);
		intersections[1] = new Point3DDouble(maxima[0].x + maxParam * boundaries[1].x, maxima[0].y + maxParam * boundaries[1].y, maxima[0].z + maxParam * boundaries[1].z);
		debugEnabled = log.isDebugEnabled();
		if(debugEnabled)
		{
			StringBuilder builder = new StringBuilder();
			builder.append(messages[8])
				   .append(intersections[0])
				   .append(messages[9])
				   .append(intersections[1])
				   .append("\n");
			log.debug(builder.toString());
		}
		return intersections;
	}

	public int getLastFrameNumber()
	{
		// TreeMap.lastKey throws NoSuchElementException when no frame has been added.
		Double key = (Double) frames.lastKey();
		return frames.get(key).getIteratedFrameNr();
	}

	public int getFrameCount()
	{
		return frames.size();
	}

	public double getOffset()
	{
		return offset;
	}

	public void setOffset(double offset)
	{
		this.offset = offset;
	}

	public String toString()
	{
		return messages[13] + hashCode();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public FrameImage getFrame(int i)
	{
		// Builds a fresh array on every call; i counts frames in key order.
		return frames.values().toArray(new FrameImage[0])[i];
	}

	public FrameImage getFirstFrame()
	{
		return frames.get(frames.firstKey());
	}

	public FrameImage getMedianFrame()
	{
		Set<Double> keys = frames.keySet();
		double zero = (double) frames.firstKey();
		// Returns the frame at zero-based position round(n / 2). Example: 5 frames give half 3, so
		// the fourth key; 4 frames give the third key. With 1 frame, half is 1, the loop never
		// breaks and the first key stays.
		int half = (int) Math.round(((double) keys.size()) / 2);
		int counter = 0;
		for(Double key: keys)
		{
			if(++counter > half) {zero = key; break;}
		}
		return frames.get(zero);
	}

	public FrameImage getLastFrame()
	{
		return frames.get(frames.lastKey());
	}

	public TreeMap<Double, FrameImage> getFrames()
	{
		return frames;
	}

	public void loadImages()
	{
		Collection<FrameImage> images = frames.values();
		int size = images.size();

		// Tells the appender how many images will load, then advances it by one per image.
		ExhibeonLogAppender appender = pl.com.norsalix.exhibeon.Config.getPluginMenu();
		appender.onMessage(size, TranslationLoader.translate(messages[12]));

		for(FrameImage image: images) {image.getImagePlus(); appender.advance(1);}
	}

}
