/** Replacement for afinal's view injection annotation (MapQuestionCircle reads it itself). */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	/**
	 * Only click exists here, while afinal's version adds longClick, itemClick and select.
	 */
	String click() default "";
}
