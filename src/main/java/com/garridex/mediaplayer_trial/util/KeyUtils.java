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
            case 71: // left
            case 14: // left
            case 8: // left
            case 11: // left
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;

            /******************************************
             * DPAD_RIGHT and other right keys
             ******************************************/
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case 72: // right
            case 16: // right
            case 10: // right
            case 13: // right
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            default:
                break;
        }

        return keyCode;
    }

}
