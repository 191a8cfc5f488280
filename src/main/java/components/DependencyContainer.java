package components;

/** The container handed to an InstanceFactory. */
public interface DependencyContainer {
}
