package com.garridex.mediaplayer_trial.util;

import android.view.KeyEvent;

/**
 * Handy utility method regarding keys
 */
public class KeyUtils {
    private KeyUtils() { }

    /**
     * Scan the KeyEvent keyCode for several common key codes and map them to
     * corresponding direction values(DPAD_LEFT, DPAD_RIGHT).
     * You can add more direction on a case by case basis.
     *
     * @param keyCode keyEvent key code
     * @return int mapped unique value
     */
    public static int interpretDirection(int keyCode) {
        switch (keyCode) {
            /******************************************
             * DPAD_LEFT and other left keys
             ******************************************/
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_LEFT_BRACKET: // left
            case KeyEvent.KEYCODE_7: // left
            case KeyEvent.KEYCODE_1: // left
            case KeyEvent.KEYCODE_4: // left
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;

            /******************************************
             * DPAD_RIGHT and other right keys
             ******************************************/
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_RIGHT_BRACKET: // right
            case KeyEvent.KEYCODE_9: // right
            case KeyEvent.KEYCODE_3: // right
            case KeyEvent.KEYCODE_6: // right
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            default:
                break;
        }

        return keyCode;
    }

}
