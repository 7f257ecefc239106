/*
 * Parses "MODULE METHOD ARGS" from a system property and looks the module up in a ReactHost. It
 * finds the annotated method by reflection and turns the words into typed arguments, with printing
 * lambdas for callbacks. After the call it runs the main looper for about three seconds, then
 * prints the activity's UI flags and any share board still showing.
 */
package com.fenlerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

/** Calls a module as JavaScript would: mvn -q test -Dtest=Example -Dcall="MODULE METHOD ARGS..." */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void call() throws Exception {
        // With no -Dcall it runs fullScreen.hideBar(true); a split limit of 3 keeps all the
        // arguments in the third part.
        String[] call = System.getProperty("call", "fullScreen hideBar true").trim().split("\\s+", 3);
        ReactHost host = new ReactHost();
        Object module = host.module(call[0]);
        // The first public method with that name and @ReactMethod wins, so overloads aren't told
        // apart; a missing one throws NoSuchElementException.
        Method method = Arrays.stream(module.getClass().getMethods())
                .filter(m -> m.getName().equals(call[1]) && m.isAnnotationPresent(ReactMethod.class))
                .findFirst().orElseThrow();
        Class<?>[] types = method.getParameterTypes();
        int given = (int) Arrays.stream(types).filter(t -> t != Callback.class).count();
        // Splitting into only as many words as there are non-callback parameters keeps extra text
        // in the last word, so a final string may hold spaces.
        String[] words = call.length < 3 ? new String[0] : call[2].split("\\s+", given);
        Object[] args = new Object[types.length];
        // w advances only for non-callback parameters. Too few words throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0, w = 0; i < types.length; i++) {
            int number = i + 1;
            args[i] = types[i] == Callback.class
                    ? (Callback) values -> System.out.println("callback " + number + " received " + Arrays.toString(values))
                    : types[i] == int.class ? Integer.valueOf(words[w++])
                    : types[i] == boolean.class ? Boolean.valueOf(words[w++]) : words[w++];
        }
        System.out.println("calling " + call[0] + "." + call[1] + " " + Arrays.toString(words));
        method.invoke(module, args);
        // Thirty 100 ms steps, on both the looper clock and real time, let delayed posts and work
        // on other threads finish.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.printf("decor view flags: 0x%x%n", host.activity.getWindow().getDecorView().getSystemUiVisibility());
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        if (board != null && board.isShowing()) {
            System.out.println("share board shown: " + Arrays.toString(shadowOf(board).getItems()));
        }
    }
}
