/*
 * A QuadRoi built from four ints and an ImageViewport, whose two overrides only pass their calls
 * on to the superclass.
 */
package pl.com.norsalix.exhibeon;

public class ExtendedTask extends QuadRoi {
    public ExtendedTask(int i, int i1, int i2, int i3, ImageViewport instance) {
        super(i, i1, i2, i3, instance);
    }

    @Override
    public void updateState() {
        super.updateState();
    }

    @Override
    public void setActiveHandle(int activeHandle) {
        super.setActiveHandle(activeHandle);
    }   
}
