/* Stand-in for the AlarmManagerSimplify library (not served): the handler an alarm runs. The
 * scheduler and receiver that its annotation processor would generate are written out beside each
 * handler in the app's sources. */
package com.sys1yagi.android.alarmmanagersimplify;

import android.content.Context;
import android.content.Intent;

public interface AlarmProcessor {

    /** Called with the broadcast's context and intent when the alarm fires. */
    void process(Context context, Intent intent);
}
