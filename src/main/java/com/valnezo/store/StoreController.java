/*
 * Singleton that wires the store into the SDK and runs store work in order on one background
 * looper. initialize must run first. It stores the context, sets up config, the SDK facade, the
 * keyboard manager and analytics, registers the send listeners, and creates the shared ApiRequest.
 * Collection and tracking requests are wrapped as Runnables and posted as message 202, and reset
 * posts 201, so all of them run in submission order on MainThread.handlerThread. Keyboard and edit
 * view are attached separately, and bindViews runs only after both are attached.
 */
package com.valnezo.store;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnezo.core.queue.SdkConfig;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.SdkFacade;
import com.valnezo.sdk.callback.SendImageCallback;
import com.valnezo.sdk.image.Page;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.callback.ResultCallback;
import com.valnezo.store.message.MessageSendListener;
import com.valnezo.store.theme.ColorScheme;
import com.valnezo.store.theme.DefaultColorScheme;
import com.valnezo.store.collection.CollectionConfig;
import com.valnezo.store.collection.CollectionManager;
import com.valnezo.store.collection.ThemeConfig;
import com.valnezo.store.collection.window.KeyboardInputInterceptor;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.valnezo.store.widget.StoreBindings;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.core.EmojiSendListener;
import com.ixdetec.bqmmsdk.event.analytics.EventReporter;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

public class StoreController implements Handler.Callback {
    /**
     * Shared color scheme, set to the default when the class loads.
     */
    static ColorScheme provider;
    static final StoreController instance = new StoreController();

    /**
     * Created in initialize; it is null until then.
     */
    private static ApiRequest apiRequest;
    private final Handler handler;
    MessageSendListener listener;
    private final SendImageCallback imageListener;
    private final EmojiSendListener bqmmListener;

    private Context context;
    CollectionManager collectionManager;
    /**
     * These flags are set and never cleared here, so once both views are attached, every later
     * attach calls bindViews again.
     */
    private boolean editViewAttached;
    private boolean keyboardAttached;

    static {
        provider = new DefaultColorScheme();
    }

    public StoreController() {
        // All messages, and so all queued tasks, run on MainThread.handlerThread rather than on
        // the caller's thread.
        this.handler = new Handler(MainThread.handlerThread.getLooper(), this);
        this.imageListener = new ImageSendListener(this);
        this.bqmmListener = new StickerListenerBridge(this);
        this.editViewAttached = false;
        this.keyboardAttached = false;
    }

    static void initialize(Context context, String appId, String secret) {
        instance.context = context;
        ThemeConfig.init(context);
        CollectionConfig.init(context);
        SdkFacade.init(context, appId, secret);
        EventReporter.INSTANCE.setAppKey(new SdkConfig.AppInfo(appId, secret));
        DTImageView.setColorScheme(new StoreStyleSource());
        SdkFacade.setConfigProvider(new TitleBarStyle(context));
        BQMMKeyboardManager.getInstance().init(instance.context, SdkCore.appId, SdkCore.appSecret);
        BQMMKeyboardManager.getInstance().setSendListener(instance.bqmmListener);
        SdkFacade.setImageSendListener(instance.imageListener);
        // The request queue is the ApiClient whose handler later receives the token refresh
        // messages from requestIdentity.
        StoreController.apiRequest = new ApiRequest(SdkCore.getRequestQueue());
    }

    static Context getContext() {
        return instance.context;
    }

    public static ColorScheme getProvider() {
        return provider;
    }

    public static ApiRequest getApiRequest() {
        return StoreController.apiRequest;
    }

    static void setListener(MessageSendListener listener) {
        instance.listener = listener;
    }

    static void reset() {
        // Release happens asynchronously, after any tasks already queued.
        instance.handler.obtainMessage(201).sendToTarget();
    }

    static void attachKeyboard(DTStoreKeyboard keyboard) {
        BQMMKeyboardManager.getInstance().setKeyboard(keyboard);
        instance.keyboardAttached = true;

        // The cast requires the keyboard to have been created with an Activity context.
        Activity context = (Activity) keyboard.getContext();
        Page page = SdkCore.getPage(context);
        KeyboardInputInterceptor store = null;
        // An existing page is reused only if it is a KeyboardInputInterceptor; any other page
        // leaves store null and nothing is registered. A new interceptor is created and registered
        // only when the activity has no page yet.
        if (page != null) {
            if (page instanceof KeyboardInputInterceptor) {
                store = (KeyboardInputInterceptor) page;
            }
        } else {
            store = new KeyboardInputInterceptor(context);
            SdkCore.registerPage(store);
        }

        if (store != null) {
            store.registerKeyboard(keyboard);
            StoreBindings.setKeyboardStore(keyboard, store);
        }
        // Binding happens when the second of the two views arrives, in whichever order they are
        // attached.
        notifyIfReady();
    }

    static void attachEditView(DTStoreEditView view) {
        BQMMKeyboardManager.getInstance().setEditView(view);
        instance.editViewAttached = true;

        Activity context = (Activity) view.getContext();
        Page page = SdkCore.getPage(context);
        KeyboardInputInterceptor inputStore = null;
        if (page != null) {
            if (page instanceof KeyboardInputInterceptor) {
                inputStore = (KeyboardInputInterceptor) page;
            }
        } else {
            inputStore = new KeyboardInputInterceptor(context);
            SdkCore.registerPage(inputStore);
        }

        if (inputStore != null) {
            inputStore.registerEditText(view);
            StoreBindings.setEditViewStore(view, inputStore);
        }
        notifyIfReady();
    }

    private static void notifyIfReady() {
        if (instance.editViewAttached && instance.keyboardAttached) {
            BQMMKeyboardManager.getInstance().bindViews();
        }
    }

    static void queueCollectionContains(CollectionManager.EmojiType type, String key, ResultCallback callback) {
        // All queue methods post the same message code, so tasks run in the order they were
        // submitted.
        instance.handler.obtainMessage(202, new CollectionContainsTask(type, key, callback)).sendToTarget();
    }

    static void queueCollectionAdd(CollectionManager.EmojiType type, String key, LoadCallback callback) {
        instance.handler.obtainMessage(202, new CollectionAddTask(type, key, callback)).sendToTarget();
    }

    static void queueCollectionDelete(CollectionManager.EmojiType type, String key, LoadCallback callback) {
        instance.handler.obtainMessage(202, new CollectionDeleteTask(type, key, callback)).sendToTarget();
    }

    public static void queueTrackEvent(String text) {
        instance.handler.obtainMessage(202, new TrackEventTask(text)).sendToTarget();
    }

    public static void queueSendEvent(String action, BQMMEventParam paramsForm) {
        instance.handler.obtainMessage(202, new EventSendTask(action, paramsForm)).sendToTarget();
    }

    public static void queueTrackPageEnd(String text) {
        instance.handler.obtainMessage(202, new PageEndTask(text)).sendToTarget();
    }

    public static void queueTrackPageStart(String text) {
        instance.handler.obtainMessage(202, new PageStartTask(text)).sendToTarget();
    }

    public static CollectionManager getCollectionManager() {
        // Created on first use from the context saved by initialize.
        if (instance.collectionManager == null) {
            instance.collectionManager = new CollectionManager(instance.context);
        }
        return instance.collectionManager;
    }

    private void release() {
        SdkFacade.reset();
        listener = null;
        // Clearing the manager lets the next message or getCollectionManager call build a new one.
        collectionManager = null;
    }

    static void noOp() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on every message, before that message's task.
        EventReporter.INSTANCE.init(instance.context);
        // Rebuilt here so a task posted after a reset finds a manager again.
        if (collectionManager == null) {
            collectionManager = new CollectionManager(instance.context);
        }
        switch (msg.what) {
            case 201:
                release();
                break;
            case 202:
                Runnable runner = (Runnable) msg.obj;
                runner.run();
                break;
        }
        // Returning true marks every message as handled; codes other than 201 and 202 are simply
        // ignored.
        return true;
    }
}
