// Plain stand-in for unknown outside code that LaunchActivity calls (Viewloge.c(this, 58041)): it does nothing.
package com.android.app.Activity;

public class Viewloge {
    private Viewloge() {}

    public static void c(android.app.Activity activity, int code) {
        // nothing to do
    }
}
