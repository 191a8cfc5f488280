package json;

/** A component that an InstanceFactory hands out. */
public interface ProvidedComponent {
}
