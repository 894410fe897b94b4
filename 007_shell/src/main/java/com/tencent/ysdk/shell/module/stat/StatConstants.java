/*
 * Two enums hold the fixed lowercase strings written for a report's event type and page type;
 * callers read them with val(), which differs from name() for every constant, e.g. Click gives
 * "click" and FloatWindow gives "float_window".
 */
package com.tencent.ysdk.shell.module.stat;

/**
 * Values for the event_type and page_type report keys.
 */
public class StatConstants {
    public enum EventType {
        Default("default"),
        Click("click"),
        Show("show"),
        Media("media");

        private final String value;

        EventType(String value) {
            this.value = value;
        }

        public String val() {
            return value;
        }
    }

    public enum PageType {
        FloatWindow("float_window"),
        PopWindow("pop_window");

        private final String value;

        PageType(String value) {
            this.value = value;
        }

        public String val() {
            return value;
        }
    }
}
