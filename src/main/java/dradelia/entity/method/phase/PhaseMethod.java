package dradelia.entity.method.phase;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;

/** A phase of a method. Phases made in one context hand data on to each other through it. */
public abstract class PhaseMethod {

	@Inject
	private IEclipseContext context;

	public abstract String getName();

	public abstract void execute();

	public void exportData(String key, Object data) {
		context.set(key, data);
	}

	public Object importData(String key) {
		return context.get(key);
	}
}
