package org.twodee.speccheck;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a spec checker's test for grading: what it is worth and when it runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SpecCheckTest
{
   /** The points the test is worth when it passes. */
   int nPoints() default 0;

   /** Lower runs first; a test given no order runs after those given one. */
   int order() default Integer.MAX_VALUE;
}
