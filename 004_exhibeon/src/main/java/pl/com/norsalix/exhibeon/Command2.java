package pl.com.norsalix.exhibeon;

public abstract class Command2 {
	public abstract void execute(AnnotationShape subject);
	public abstract String describe();

}
