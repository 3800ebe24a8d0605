// Stand-in for the App Inventor runtime, the host that loads this extension: only what AES.java uses.
package com.google.appinventor.components.runtime;

public interface ComponentContainer {
    Form $form();
}
