/*
 * Serializable implementation of java.lang.reflect.ParameterizedType that holds an owner type, a
 * raw type and argument types. The constructor checks that a non-static nested raw class has an
 * owner, converts the owner and raw type with b.a, and passes each argument through a_2.a and
 * b.access$4000 before converting it. Equality accepts any ParameterizedType that b.a matches, and
 * the hash mixes the arguments, raw type and owner. toString prints the raw type, then the
 * arguments in angle brackets.
 */
package com.google.gson.jpush.a;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

final class ParameterizedTypeImpl implements Serializable, ParameterizedType {
    /**
     * Written between consecutive type arguments in toString; it is built once when the class
     * loads.
     */
    private static final String separator;
    private final Type ownerType;
    private final Type rawType;
    private final Type[] typeArguments;

    // Decodes the obfuscated separator string with a rotating XOR key
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (length <= 1 || length > i) {
            do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 41;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[i] = (char) (key ^ chars[i]);
                i++;
            } while (length > i);
        }
        // Interning lets equal decoded strings share one instance.
        separator = new String(chars).intern();
    }

    public ParameterizedTypeImpl(Type type, Type type2, Type... typeArr) {
        if (type2 instanceof Class) {
            Class cls = (Class) type2;
            // True only for a class that has an enclosing class and is not static. Such a raw type
            // needs an owner, so the check passes when an owner is given or the class is top-level
            // or static.
            boolean isNonStaticInner = (Modifier.isStatic(cls.getModifiers()) || cls.getEnclosingClass() == null) ? false : true;
            a_2.a(type != null || !isNonStaticInner);
        }
        this.ownerType = type == null ? null : b.a(type);
        this.rawType = b.a(type2);
        // Cloning the varargs array means later caller changes do not reach this instance;
        // getActualTypeArguments clones again on the way out.
        this.typeArguments = (Type[]) typeArr.clone();
        for (int i = 0; i < this.typeArguments.length; i++) {
            a_2.a(this.typeArguments[i]);
            b.access$4000(this.typeArguments[i]);
            // Each argument is replaced in the private copy, so the caller's array is left
            // unchanged.
            this.typeArguments[i] = b.a(this.typeArguments[i]);
        }
    }

    @Override
    public final Type[] getActualTypeArguments() {
        return (Type[]) this.typeArguments.clone();
    }

    @Override
    public final Type getRawType() {
        return this.rawType;
    }

    @Override
    public final Type getOwnerType() {
        return this.ownerType;
    }

    @Override
    public final boolean equals(Object obj) {
        // Accepts any ParameterizedType, not only this class, and defers the comparison to b.a.
        return (obj instanceof ParameterizedType) && b.a(this, (ParameterizedType) obj);
    }

    @Override
    public final int hashCode() {
        // XORs the argument-array hash, the raw type hash and the value b.access$3900 gives for
        // the owner; rawType is set in the constructor, so it is non-null here.
        return ((Arrays.hashCode(this.typeArguments) ^ this.rawType.hashCode()) ^ b.access$3900(this.ownerType));
    }

    @Override
    public final String toString() {
        // Reserves 30 characters per type, e.g. two arguments reserve (2 + 1) * 30 = 90.
        StringBuilder sb = new StringBuilder((this.typeArguments.length + 1) * 30);
        sb.append(b.c(this.rawType));
        // With no arguments only the raw type is printed, with no angle brackets.
        if (this.typeArguments.length == 0) {
            return sb.toString();
        }
        sb.append("<").append(b.c(this.typeArguments[0]));
        // The first argument has no leading separator and each later one does, e.g. three
        // arguments give raw<A + separator + B + separator + C>.
        for (int i = 1; i < this.typeArguments.length; i++) {
            sb.append(separator).append(b.c(this.typeArguments[i]));
        }
        return sb.append(">").toString();
    }
}
