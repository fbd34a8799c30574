/*
 * Applies one of six fixed qualifier setups to a FunctionQualifierBuilder, chosen by caseIndex,
 * passing the two strings given at construction to parameter and returns. Each setup declares its
 * parameters in order, then one return, and yields EmptyResult.INSTANCE. Cases 0 to 4 are
 * explicit, and any other index, including a negative one, takes the default setup.
 */
package nullability;

import core.EmptyResult;

import functions.Function1;

import runtime.Lambda;
import runtime.Preconditions;

public final class ExtendedQualifierSetupLambda extends Lambda implements Function1 {
    public final int caseIndex;
    public final String name;
    public final String secondName;

    /**
     * caseIndex is fixed at construction, so an instance always applies the same setup.
     */
    public ExtendedQualifierSetupLambda(int caseIndex, String name, String secondName) {
        super(1);
        this.caseIndex = caseIndex;
        this.name = name;
        this.secondName = secondName;
    }

    @Override // functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                // A null builder throws here, before any declaration is made.
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                JavaTypeQualifiers nullable = PredefinedQualifiers.NULLABLE;
                builder.parameter(this.secondName, new JavaTypeQualifiers[]{notPlatform, notPlatform, nullable, nullable});
                // The return uses the overload taking one qualifier rather than an array.
                builder.returns(this.name, nullable);
                return EmptyResult.INSTANCE;
            }
            case 1: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                // Same shape as case 0, but every qualifier, including the return's, is
                // not-platform.
                builder.parameter(this.secondName, new JavaTypeQualifiers[]{notPlatform, notPlatform, notPlatform});
                builder.returns(this.name, new JavaTypeQualifiers[]{notPlatform});
                return EmptyResult.INSTANCE;
            }
            case 2: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                // Like case 0, except the third qualifier of the second string's parameter is
                // not-nullable instead of nullable.
                builder.parameter(this.secondName, new JavaTypeQualifiers[]{notPlatform, notPlatform, PredefinedQualifiers.NOT_NULLABLE, PredefinedQualifiers.NULLABLE});
                builder.returns(this.name, PredefinedQualifiers.NULLABLE);
                return EmptyResult.INSTANCE;
            }
            case 3: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notPlatform = PredefinedQualifiers.NOT_PLATFORM;
                // Declares two parameters under the same first string, one not-platform and one
                // not-nullable, before the second string's parameter.
                builder.parameter(this.name, new JavaTypeQualifiers[]{notPlatform});
                JavaTypeQualifiers notNullable = PredefinedQualifiers.NOT_NULLABLE;
                builder.parameter(this.name, new JavaTypeQualifiers[]{notNullable});
                builder.parameter(this.secondName, new JavaTypeQualifiers[]{notPlatform, notNullable, notNullable, PredefinedQualifiers.NULLABLE});
                builder.returns(this.name, PredefinedQualifiers.NULLABLE);
                return EmptyResult.INSTANCE;
            }
            case 4: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                JavaTypeQualifiers notNullable = PredefinedQualifiers.NOT_NULLABLE;
                builder.parameter(this.name, new JavaTypeQualifiers[]{notNullable});
                // Only here and in the default case does the second string go to returns instead
                // of parameter.
                builder.returns(this.secondName, new JavaTypeQualifiers[]{PredefinedQualifiers.NOT_PLATFORM, notNullable});
                return EmptyResult.INSTANCE;
            }
            default: {
                FunctionQualifierBuilder builder = (FunctionQualifierBuilder) obj;
                Preconditions.checkNotNull("$this$function", builder);
                // Same as case 4, except the single parameter is nullable rather than
                // not-nullable.
                builder.parameter(this.name, new JavaTypeQualifiers[]{PredefinedQualifiers.NULLABLE});
                builder.returns(this.secondName, new JavaTypeQualifiers[]{PredefinedQualifiers.NOT_PLATFORM, PredefinedQualifiers.NOT_NULLABLE});
                return EmptyResult.INSTANCE;
            }
        }
    }
}
