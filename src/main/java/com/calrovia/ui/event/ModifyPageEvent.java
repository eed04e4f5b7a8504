/*
 * Carries no data; only its type tells receivers what happened.
 */
package com.calrovia.ui.event;

public class ModifyPageEvent {

    public ModifyPageEvent() {
        super();
    }

}
