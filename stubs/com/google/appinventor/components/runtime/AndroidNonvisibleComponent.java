// Stand-in for the App Inventor runtime, the host that loads this extension: only what AES.java uses.
package com.google.appinventor.components.runtime;

/** Base class of the components that show nothing on the screen. */
public abstract class AndroidNonvisibleComponent {
    protected AndroidNonvisibleComponent(Form form) {
    }
}
