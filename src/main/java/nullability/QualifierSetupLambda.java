/*
 * Applies one of twenty-one fixed qualifier setups to a FunctionQualifierBuilder, chosen by
 * caseIndex, declaring every parameter and return under the one name string given at construction.
 * Each setup declares its parameters in order, then, in most cases, a return either with
 * qualifiers or as primitive boolean, and yields EmptyResult.INSTANCE. Cases 0 to 19 are explicit;
 * any other index, including a negative one, takes the default setup. Several cases repeat the
 * same declarations, so changing one leaves its twins as they were.
 */
package nullability;

import core.EmptyResult;

import functions.Function1;

import jvm.PrimitiveType;

import runtime.Lambda;
import runtime.Preconditions;

public final class QualifierSetupLambda extends Lambda implements Function1 {
    /**
     * Fixed at construction, so an instance always applies the same setup.
     */
    public final int caseIndex;
    public final String name;

    /**
     * Takes the name first and the index second, unlike ExtendedQualifierSetupLambda, which takes
     * the index first.
     */
    public QualifierSetupLambda(String name, int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
        this.name = name;
    }

    @Override // functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                // A null builder throws here, before any declaration.
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // One parameter with two not-platform qualifiers and no return.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform, notPlatform});
                return EmptyResult.INSTANCE;
            }
            case 1: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                // A single parameter with one not-platform qualifier and nothing else.
                builder.parameter(this.name, new JavaTypeQualifiers[]{PredefinedQualifiers.NOT_PLATFORM});
                return EmptyResult.INSTANCE;
            }
            case 2: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // Two parameters under the same name, each with one not-platform qualifier, and no
                // return.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                return EmptyResult.INSTANCE;
            }
            case 3: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // One not-platform parameter and a not-platform return.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.returns(this.name, new JavaTypeQualifiers[]{notPlatform});
                return EmptyResult.INSTANCE;
            }
            case 4: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // Case 2's two parameters plus a not-platform return.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.returns(this.name, new JavaTypeQualifiers[]{notPlatform});
                return EmptyResult.INSTANCE;
            }
            case 5: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                // Declares only a not-platform return, with no parameters.
                builder.returns(this.name, new JavaTypeQualifiers[]{PredefinedQualifiers.NOT_PLATFORM});
                return EmptyResult.INSTANCE;
            }
            case 6: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // Case 0's parameter followed by a primitive boolean return instead of a qualified
                // one.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform, notPlatform});
                builder.returnsPrimitive(PrimitiveType.BOOLEAN);
                return EmptyResult.INSTANCE;
            }
            case 7: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // A return with two not-platform qualifiers and no parameters; case 8 declares
                // exactly the same.
                builder.returns(this.name, new JavaTypeQualifiers[]{notPlatform, notPlatform});
                return EmptyResult.INSTANCE;
            }
            case 8: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                builder.returns(this.name, new JavaTypeQualifiers[]{notPlatform, notPlatform});
                return EmptyResult.INSTANCE;
            }
            case 9: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // The same declarations as case 0.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform, notPlatform});
                return EmptyResult.INSTANCE;
            }
            case 10: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // One parameter with three not-platform qualifiers.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform, notPlatform, notPlatform});
                return EmptyResult.INSTANCE;
            }
            case 11: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // Two not-platform parameters and a return using the single-qualifier overload
                // with nullable; case 12 is identical.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.returns(this.name, PredefinedQualifiers.NULLABLE);
                return EmptyResult.INSTANCE;
            }
            case 12: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.returns(this.name, PredefinedQualifiers.NULLABLE);
                return EmptyResult.INSTANCE;
            }
            case 13: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // Three not-platform parameters followed by a primitive boolean return.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.returnsPrimitive(PrimitiveType.BOOLEAN);
                return EmptyResult.INSTANCE;
            }
            case 14: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // One parameter with four not-platform qualifiers.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform, notPlatform, notPlatform, notPlatform});
                return EmptyResult.INSTANCE;
            }
            case 15: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                // Return only, qualified not-platform then not-nullable.
                builder.returns(this.name, new JavaTypeQualifiers[]{PredefinedQualifiers.NOT_PLATFORM, PredefinedQualifiers.NOT_NULLABLE});
                return EmptyResult.INSTANCE;
            }
            case 16: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                // Return only, with a single not-nullable qualifier.
                builder.returns(this.name, new JavaTypeQualifiers[]{PredefinedQualifiers.NOT_NULLABLE});
                return EmptyResult.INSTANCE;
            }
            case 17: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                // Parameter only, with case 15's pair of qualifiers.
                builder.parameter(this.name, new JavaTypeQualifiers[]{PredefinedQualifiers.NOT_PLATFORM, PredefinedQualifiers.NOT_NULLABLE});
                return EmptyResult.INSTANCE;
            }
            case 18: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                // Return only, nullable.
                builder.returns(this.name, new JavaTypeQualifiers[]{PredefinedQualifiers.NULLABLE});
                return EmptyResult.INSTANCE;
            }
            case 19: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                // One not-platform parameter and a primitive boolean return.
                builder.parameter(this.name, new JavaTypeQualifiers[]{PredefinedQualifiers.NOT_PLATFORM});
                builder.returnsPrimitive(PrimitiveType.BOOLEAN);
                return EmptyResult.INSTANCE;
            }
            // Any index outside 0 to 19 lands here: two not-platform parameters and a primitive
            // boolean return, which is case 13 with one parameter fewer.
            default: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                builder.returnsPrimitive(PrimitiveType.BOOLEAN);
                return EmptyResult.INSTANCE;
            }
        }
    }
}
