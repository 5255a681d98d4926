/*
 * Mutable pair of public int coordinates, reachable directly or through the getters and setters.
 * The no-argument constructor leaves both values at 0.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

public class IntPoint {
    
    public static Logger log = Logger.getLogger(IntPoint.class.getName());
    
    public int x, y;
    
    public IntPoint() {}
    
    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
    
}
