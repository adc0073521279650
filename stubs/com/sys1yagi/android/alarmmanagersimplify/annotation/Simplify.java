/* Stand-in for the AlarmManagerSimplify library (not served): marks an AlarmProcessor whose
 * scheduler and receiver are generated; value names the broadcast action. */
package com.sys1yagi.android.alarmmanagersimplify.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Simplify {
    String value();
}
