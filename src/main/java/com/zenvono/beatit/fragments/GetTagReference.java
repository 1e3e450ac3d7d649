/*
 * Wraps Fragment.getTag as a one-argument function object: invoke casts its argument to a Fragment
 * and returns that fragment's tag. The name, signature and owner methods describe the wrapped
 * member, with LoginBottomSheet given as its owner.
 */
package com.zenvono.beatit.fragments;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class GetTagReference extends FunctionReference implements Function1 {
    public static final GetTagReference INSTANCE = new GetTagReference();

    GetTagReference() {
        // The 1 passed up is the arity, matching the single argument invoke takes.
        super(1);
    }

    @Override
    public final String invoke(Object fragment) {
        return ((Fragment) fragment).getTag();
    }

    @Override
    public final String getName() {
        return "getTag";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(LoginBottomSheet.class);
    }

    @Override
    public final String getSignature() {
        return "getTag()Ljava/lang/String;";
    }
}
