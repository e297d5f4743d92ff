/*
 * Holds three generic callback interfaces taking one, two or three arguments and returning one
 * result; the result type comes first in each type parameter list.
 */
package com.ralvivan;

final public class FunctionTypes {
    public static interface Function1<TypeOfResult, TypeOfParameter> {
        public TypeOfResult apply(TypeOfParameter parameter);
    }

    public static interface Function2<TypeOfResult, TypeOfParameter0, TypeOfParameter1> {
        public TypeOfResult apply(TypeOfParameter0 p0, TypeOfParameter1 p1);
    }

    public static interface Function3<TypeOfResult, TypeOfParameter0, TypeOfParameter1, TypeOfParameter2> {
        public TypeOfResult apply(TypeOfParameter0 p0, TypeOfParameter1 p1, TypeOfParameter2 p2);
    }
}
