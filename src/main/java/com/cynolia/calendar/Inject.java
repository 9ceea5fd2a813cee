/*
 * Declares a field annotation, kept at runtime, that carries an int array readable later through
 * reflection.
 */
package com.cynolia.calendar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) // 注解的生命周期为运行时
@Target(ElementType.FIELD) // 注解只能作用在属性上面
public @interface Inject {
    /**
     * 该注解可以有一个属性，后面可以通过反射获取该属性的值
     */
    int[] value();
}
