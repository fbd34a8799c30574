/*
 * Immutable holder grouping a type, its annotations and a type parameter so they travel together;
 * the constructor stores each as given.
 */
package nullability;

import annotations.AnnotationInfo;

import descriptors.TypeParameterInfo;

import typesystem.TypeInfo;

public final class TypeHolder {
    public final TypeInfo type;
    public final AnnotationInfo annotations;
    public final TypeParameterInfo typeParameter;

    public TypeHolder(TypeInfo type, AnnotationInfo annotations, TypeParameterInfo typeParameter) {
        this.type = type;
        this.annotations = annotations;
        this.typeParameter = typeParameter;
    }
}
