/*
 * Resolves every class to this same instance and ignores the class given.
 */
package locator;

public final class DefaultClassResolver implements ClassResolver {
    @Override
    public ClassResolver resolve(final Class<?> clazz) {
        return this;
    }
}
