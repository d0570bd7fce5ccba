/*
 * Builds a ParameterizedType from a raw class and one type argument, for APIs that need a generic
 * type at runtime. For example, TypeToken.of(List.class).parameterize(User.class) describes
 * List<User>. getOwnerType returns null, so nested generic classes are described without their
 * owner.
 */
package max.main.manager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    Class<T> rawType;

    private TypeToken(Class<T> clazz) {
        this.rawType = clazz;
    }

    public static <T> TypeToken<T> of(Class<T> clazz){
        TypeToken token = new TypeToken(clazz);
        return token;
    }

    public <E> Type parameterize(Class<E> e) {
        return new ParameterizedTypeImpl(rawType, new Class[]{e});
    }

    /**
     * A non-static inner class, so each instance holds a reference to its TypeToken. A null
     * argument array becomes an empty one.
     */
    public class ParameterizedTypeImpl implements ParameterizedType {
        private final Class rawType;            // 主干类型
        private final Type[] typeArguments;        // 泛型中的类型参数

        public ParameterizedTypeImpl(Class rawType, Type[] typeArguments) {
            super();
            this.rawType = rawType;
            this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return typeArguments;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return rawType;
        }
    }
}
