/*
 * Decides whether a callable in a sealed container is an equals(Object), hashCode() or toString()
 * override, matched by name and parameter list.
 */
package model.descriptor

fun isObjectMethodOverride(callable: CallableLike): Boolean =
    callable.getContainer().isSealed() && callable is FunctionLike && isObjectMethod(callable)

private fun isObjectMethod(function: FunctionLike): Boolean =
    when (function.getName().asString()) {
        "equals" -> function.getParameterList().size == 1 && hasObjectParameter(function)
        "hashCode", "toString" -> function.getParameterList().isEmpty()
        else -> false
    }

private fun hasObjectParameter(function: FunctionLike): Boolean {
    // Any failed cast returns false, so only a parameter whose classifier is a JavaClassDescriptor
    // named java.lang.Object passes; equals(String) does not.
    val singleParameter =
        function.getParameterList().firstOrNull() as? ValueParameterLike ?: return false
    val parameterType = singleParameter.getUnderlyingType() as? ClassifierType ?: return false
    val parameterTypeClassifier = parameterType.getVariance()

    return parameterTypeClassifier is JavaClassDescriptor
            && parameterTypeClassifier.getFqName()?.asString() == "java.lang.Object"
}
