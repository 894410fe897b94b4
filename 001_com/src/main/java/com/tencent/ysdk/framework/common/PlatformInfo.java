package com.tencent.ysdk.framework.common;

/**
 * What the SDK knows of the game's screen: the orientation its main activity asks for.
 */
public class PlatformInfo {

    public enum ScreenDir {
        SENSOR(0),
        LANDSCAPE(1),
        PORTRAIT(2);

        private final int value;

        ScreenDir(int value) {
            this.value = value;
        }

        public int val() {
            return value;
        }
    }

    private ScreenDir screenDir = ScreenDir.SENSOR;

    public ScreenDir getScreenDir() {
        return screenDir;
    }

    public void setScreenDir(ScreenDir screenDir) {
        this.screenDir = screenDir;
    }
}
