/*
 * Subclasses act on an AnnotationShape in execute and give a name in describe.
 */
package pl.com.norsalix.exhibeon;

public abstract class ShapeRemovalListener {
	public abstract void execute(AnnotationShape subject);
	public abstract String describe();

}
