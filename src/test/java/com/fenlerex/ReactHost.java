/*
 * The activity field is set before the constructor body runs. onHostResume can therefore make it
 * the context's current activity before the package builds the modules from that context.
 */
package com.fenlerex;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.fenlerex.modules.ModulesPackage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Plays React Native's part: the app's package makes its modules, with a started activity in front. */
public class ReactHost {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<NativeModule> modules;

    public ReactHost() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        modules = new ModulesPackage().createNativeModules(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        // An unknown name throws NoSuchElementException. The unchecked cast means a wrong T fails
        // only where the caller assigns the result.
        return (T) modules.stream().filter(module -> module.getName().equals(name)).findFirst().orElseThrow();
    }
}
