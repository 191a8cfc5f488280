package components;

/** Creates the instance a component provides. */
public interface InstanceFactory {
    Object create(DependencyContainer container);
}
