// Stand-in for the App Inventor runtime, the host that loads this extension: only what AES.java uses.
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

public @interface DesignerComponent {
    int version();
    String description();
    ComponentCategory category();
    boolean nonVisible();
    String iconName();
    String helpUrl();
}
