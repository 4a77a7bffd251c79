package com.tencent.qimei.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Gives a method the short name it is known by.
 */
@Target(ElementType.METHOD)
public @interface NamedMethod {
    String name();
}
