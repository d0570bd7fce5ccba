/*
 * Holds one static instance whose resolver is fixed to a DefaultClassResolver, so resolve returns
 * that same resolver for any class.
 */
package locator;

public class ServiceLocator {

    private static ServiceLocator INSTANCE = new ServiceLocator();
    private ClassResolver resolver;

    private ServiceLocator() {
        resolver = new DefaultClassResolver();
    }

    public static ClassResolver resolve(final Class<?> clazz) {
        return INSTANCE.resolver.resolve(clazz);
    }
}
