/*
 * Initializes the SDK when the application is created, handing it a ready listener built as a
 * dynamic proxy. When that proxy receives onAIOSReady or onAIOSRebooted, it registers a printing
 * proxy with each of thirteen managers. Every proxy shares the single stateless PRINTER handler,
 * which writes the method name and its arguments to standard output and returns a neutral default.
 * Registration happens inside the ready callback, so it repeats on each reboot callback.
 */
package com.quavador.aios.example;

import android.app.Application;

import com.quavador.aios.sdk.AIOSForCarSDK;
import com.quavador.aios.sdk.listener.AIOSAudioListener;
import com.quavador.aios.sdk.listener.AIOSCustomizeListener;
import com.quavador.aios.sdk.listener.AIOSFmListener;
import com.quavador.aios.sdk.listener.AIOSMapListener;
import com.quavador.aios.sdk.listener.AIOSMusicListener;
import com.quavador.aios.sdk.listener.AIOSNotificationListener;
import com.quavador.aios.sdk.listener.AIOSOtherListener;
import com.quavador.aios.sdk.listener.AIOSPhoneListener;
import com.quavador.aios.sdk.listener.AIOSRadioListener;
import com.quavador.aios.sdk.listener.AIOSReadyListener;
import com.quavador.aios.sdk.listener.AIOSSettingListener;
import com.quavador.aios.sdk.listener.AIOSStatusListener;
import com.quavador.aios.sdk.listener.AIOSSystemListener;
import com.quavador.aios.sdk.listener.AIOSUIListener;
import com.quavador.aios.sdk.manager.AIOSAudioManager;
import com.quavador.aios.sdk.manager.AIOSCustomizeManager;
import com.quavador.aios.sdk.manager.AIOSFmManager;
import com.quavador.aios.sdk.manager.AIOSMapManager;
import com.quavador.aios.sdk.manager.AIOSMusicManager;
import com.quavador.aios.sdk.manager.AIOSNotificationManager;
import com.quavador.aios.sdk.manager.AIOSOtherManager;
import com.quavador.aios.sdk.manager.AIOSPhoneManager;
import com.quavador.aios.sdk.manager.AIOSRadioManager;
import com.quavador.aios.sdk.manager.AIOSSettingManager;
import com.quavador.aios.sdk.manager.AIOSStatusManager;
import com.quavador.aios.sdk.manager.AIOSSystemManager;
import com.quavador.aios.sdk.manager.AIOSUIManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * A host app's part: it initializes the SDK and, whenever AIOS is ready, registers a listener of
 * each kind that prints each callback.
 */
public class ExampleApp extends Application {

    /**
     * A single handler serves every listener proxy this class creates, the ready listener
     * included, so every interface's callbacks are printed the same way.
     */
    private static final InvocationHandler PRINTER = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Methods declared on Object, such as hashCode or toString, are forwarded to this
            // handler instance, so they are neither printed nor able to trigger registration.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            // args is null for a method without parameters. deepToString prints nested arrays by
            // their contents, so onFoo called with "a" and 1 prints "example: onFoo [a, 1]".
            System.out.println("example: " + method.getName() + (args == null ? "" : " " + Arrays.deepToString(args)));
            // Both the first ready callback and each reboot callback run registration, so every
            // manager gets a listener again whenever either one arrives.
            if (method.getName().equals("onAIOSReady") || method.getName().equals("onAIOSRebooted")) {
                registerListeners();
            }
            // A proxy that returns null for a primitive return type makes the call throw
            // NullPointerException when it unboxes, so int and boolean methods get 0 and false.
            // Every other return type, void included, gets null.
            if (method.getReturnType() == int.class) {
                return 0;
            }
            return method.getReturnType() == boolean.class ? false : null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The ready listener is the only one created here; all the others wait for its callback.
        AIOSForCarSDK.initialize(this, printer(AIOSReadyListener.class));
    }

    /**
     * Each call builds fresh proxies, so after a reboot each manager receives a new instance
     * rather than the one it had before.
     */
    private static void registerListeners() {
        AIOSMusicManager.getInstance().registerMusicListener(printer(AIOSMusicListener.class));
        AIOSPhoneManager.getInstance().registerPhoneListener(printer(AIOSPhoneListener.class));
        AIOSMapManager.getInstance().registerMapListener(printer(AIOSMapListener.class));
        AIOSFmManager.getInstance().registerFmListener(printer(AIOSFmListener.class));
        AIOSRadioManager.getInstance().registerRadioListener(printer(AIOSRadioListener.class));
        AIOSCustomizeManager.getInstance().registerCustomizeListener(printer(AIOSCustomizeListener.class));
        AIOSSystemManager.getInstance().registerSystemListener(printer(AIOSSystemListener.class));
        AIOSSettingManager.getInstance().registerSettingListener(printer(AIOSSettingListener.class));
        AIOSStatusManager.getInstance().registerStatusListener(printer(AIOSStatusListener.class));
        AIOSUIManager.getInstance().registerUIListener(printer(AIOSUIListener.class));
        AIOSAudioManager.getInstance().registerAudioListener(printer(AIOSAudioListener.class));
        AIOSNotificationManager.getInstance().registerNotificationListener(printer(AIOSNotificationListener.class));
        AIOSOtherManager.getInstance().registerOtherListener(printer(AIOSOtherListener.class));
    }

    /**
     * The proxy implements only the given interface and is defined in that interface's class
     * loader. The checked cast returns it as T without an unchecked warning.
     */
    private static <T> T printer(Class<T> listener) {
        return listener.cast(Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, PRINTER));
    }
}
