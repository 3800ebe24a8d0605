// Stand-in for the App Inventor runtime, the host that loads this extension: only what AES.java uses.
package com.google.appinventor.components.runtime;

/** The screen that holds the components. */
public class Form implements ComponentContainer {
    @Override
    public Form $form() {
        return this;
    }
}
