/*
 * Declares a resolve step that takes a class and returns a ClassResolver.
 */
package locator;

public interface ClassResolver {
    ClassResolver resolve(Class<?> clazz);
}
