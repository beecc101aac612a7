/*
 * Top-level helpers with no shared state, callable in any order: two build strings, one rejects
 * null arguments in a fixed order, and one registers an algorithm entry on a Bouncy Castle
 * provider.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import kotlin.jvm.internal.Intrinsics
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider

fun appendExceptionString(
    e:Exception,
    builder:StringBuilder
):String{
    // The caller's builder keeps the appended text, and the return value is its whole contents,
    // not only the exception text.
    builder.append(e.toString())
    return builder.toString()
}

fun prefixWithClassName(
    obj:Any,
    method:String
):String{
    // No separator is added, so method "get" with a String gives "getjava.lang.String".
    return "${method}${obj.javaClass.name}"
}

// Throws a NullPointerException naming the first parameter that is null
fun checkParameters(
    keyNoParams:String?,
    keyNoParamsName:String,
    iv:String?,
    ivName:String,
    additionalAuthenticatedData:String?,
    additionalAuthenticatedDataName:String,
    recaptchaCallbacks: RequestCallbacks<*>?,
    recaptchaCallbacksName:String
){
    Intrinsics.checkNotNullParameter(keyNoParams,keyNoParamsName)
    Intrinsics.checkNotNullParameter(iv,ivName)
    Intrinsics.checkNotNullParameter(additionalAuthenticatedData,additionalAuthenticatedDataName)
    Intrinsics.checkNotNullParameter(recaptchaCallbacks,recaptchaCallbacksName)
}

fun addProviderAlgorithm(
    keyParams:String,
    description:String,
    provider: ConfigurableProvider,
    id: String,
    objectIdentifier: ASN1ObjectIdentifier
){
    // The two strings are joined without a separator, so "A" and "B" are passed as "AB".
    provider.addAlgorithm(id,objectIdentifier,keyParams + description)
}
