package se.melterel.contactsync.commons;

import java.util.Arrays;

/**
 * Handy data structure for holding two values.
 *
 * @param <A> The first pair value type.
 * @param <B> The second pair value type.
 */
@SuppressWarnings("unused")
public class Pair<A, B> {

    public A first;
    public B second;


    public Pair() {
    }


    /**
     * Constructor
     *
     * @param first the first argument
     * @param second the second argument
     */
    public Pair(A first, B second) {
        setFirst(first);
        setSecond(second);
    }


    /**
     * Method to retrieve the first argument.
     *
     * @return the first argument
     */
    public A getFirst() {
        return first;
    }


    /**
     * Method to retrieve the second argument.
     *
     * @return the second argument
     */
    public B getSecond() {
        return second;
    }


    /**
     * Method to set the first argument.
     *
     * @param first the argument to set
     */
    public void setFirst(A first) {
        this.first = first;
    }


    /**
     * Method to set the second argument.
     *
     * @param second the argument to set
     */
    public void setSecond(B second) {
        this.second = second;
    }


    /**
     * Method to compare two pairs and decide if they are equal
     *
     * @param other The other pair to compare to
     * @return true if we are equal
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof Pair) {
            Pair otherPair = (Pair) other;
            // Null fields only match when both sides are null, since the reference check covers
            // that case and the null guards reject a single null.
            return ((this.first == otherPair.first ||
                    (this.first != null && otherPair.first != null && equals(this.first, otherPair.first))) &&
                    (this.second == otherPair.second ||
                            (this.second != null && otherPair.second != null && equals(this.second, otherPair.second))));
        }

        // A non-Pair argument falls back to identity comparison, so a Pair never equals any other
        // type.
        return super.equals(other);
    }


    /**
     * Method to create a proper hash code for this pair
     *
     * @return the pair hash code
     */
    @Override
    public int hashCode() {
        // Changing the seed or multipliers changes every hash, but stays consistent with equals as
        // long as both use the same per-field rules.
        int hash = 13;
        // Arrays hash by content here so that pairs holding equal arrays, which equals treats as
        // equal, also get equal hash codes.
        hash = 23 * hash + hash(this.first);
        hash = 17 * hash + hash(this.second);
        return hash;
    }


    /**
     * Method to compare two objects.
     * Arrays are compared by content; arrays of primitive types are only
     * equal to arrays of the same primitive type.
     *
     * @param left the first object to compare
     * @param right the second object to compare
     * @return true if the two objects are equal
     */
    private boolean equals(Object left, Object right) {
        if (left == right)
            return true;

        if (left == null || right == null)
            return false;

        Class clazzLeft = left.getClass();
        Class clazzRight = right.getClass();

        // Array contents are compared only when both sides are arrays; an array against a
        // non-array falls through to the plain equals call.
        if (clazzLeft.isArray() && clazzRight.isArray()) {
            Class componentLeft = clazzLeft.getComponentType();
            Class componentRight = clazzRight.getComponentType();

            boolean primitiveLeft = componentLeft.isPrimitive();
            boolean primitiveRight = componentRight.isPrimitive();

            // Object arrays compare element by element with element equals, not deeply, so nested
            // arrays inside them still compare by reference.
            if (!primitiveLeft && !primitiveRight) {
                return Arrays.equals((Object[]) left, (Object[]) right);
            } else if (primitiveLeft && primitiveRight && componentLeft.equals(componentRight)) {
                if (componentLeft.equals(int.class))
                    return Arrays.equals((int[]) left, (int[]) right);

                if (componentLeft.equals(boolean.class))
                    return Arrays.equals((boolean[]) left, (boolean[]) right);

                if (componentLeft.equals(long.class))
                    return Arrays.equals((long[]) left, (long[]) right);

                if (componentLeft.equals(short.class))
                    return Arrays.equals((short[]) left, (short[]) right);

                if (componentLeft.equals(byte.class))
                    return Arrays.equals((byte[]) left, (byte[]) right);

                if (componentLeft.equals(char.class))
                    return Arrays.equals((char[]) left, (char[]) right);

                // Float and double arrays follow the boxed equality rules, so NaN equals NaN and
                // 0.0 differs from -0.0.
                if (componentLeft.equals(float.class))
                    return Arrays.equals((float[]) left, (float[]) right);

                if (componentLeft.equals(double.class))
                    return Arrays.equals((double[]) left, (double[]) right);

            }

            // Also reached when one side is a primitive array and the other an object array.
            return false;
        }

        return left.equals(right);
    }


    /**
     * Method to create a hashcode from the specified object.
     * This method also generate a correct hash for arrays of primitive types.
     *
     * @param value the value to compute hash for
     * @return the object hash
     */
    private int hash(Object value) {
        if (value == null)
            return 0;

        Class clazz = value.getClass();

        if (clazz.isArray()) {
            Class component = clazz.getComponentType();

            // Object arrays are hashed shallowly, matching the shallow element comparison in
            // equals.
            if (!component.isPrimitive()) {
                return Arrays.hashCode((Object[]) value);
            }

            if (component.equals(int.class))
                return Arrays.hashCode((int[]) value);

            if (component.equals(boolean.class))
                return Arrays.hashCode((boolean[]) value);

            if (component.equals(long.class))
                return Arrays.hashCode((long[]) value);

            if (component.equals(short.class))
                return Arrays.hashCode((short[]) value);

            if (component.equals(byte.class))
                return Arrays.hashCode((byte[]) value);

            if (component.equals(char.class))
                return Arrays.hashCode((char[]) value);

            if (component.equals(float.class))
                return Arrays.hashCode((float[]) value);

            if (component.equals(double.class))
                return Arrays.hashCode((double[]) value);

            // Every primitive component type is covered above, so this return only guards the
            // compiler's need for a value.
            return 0;
        }

        return value.hashCode();
    }
}
