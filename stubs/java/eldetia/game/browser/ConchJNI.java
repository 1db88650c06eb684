// Stand-in for the script game engine's native bridge: there is no script context, so each script
// handed to the game is logged (tag ConchJNI), where a test reads what reached the game.
package eldetia.game.browser;

import android.util.Log;

public class ConchJNI {
    public static synchronized void RunJS(String js) {
        Log.i("ConchJNI", js);
    }
}
