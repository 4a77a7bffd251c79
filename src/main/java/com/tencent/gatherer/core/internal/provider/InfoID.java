package com.tencent.gatherer.core.internal.provider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a provider method for ProviderDynamicProxy: id keys its cloud switch and caches, and the
 * permissions must all be granted before the method runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InfoID {
    int id();

    String[] permissions() default {};
}
