/*
 * Runs one of two unrelated jobs chosen by kind, and casts the four generic fields to whatever
 * that job expects. Kind 0 reads target as the client instance, payload as the web view, extra as
 * the URL and flag as the reload marker. Any other kind reads target as a disk worker, payload as
 * a non-fatal event, extra as event info and flag as the prioritisation switch.
 */
package app.webview;

import android.util.Log;
import android.webkit.WebView;

import channels.MessageChannel;
import diskwork.DiskWorker;
import diskwork.EventPersistence;
import events.EventInfo;
import lists.ListUtils;
import messaging.BinaryMessenger;
import messaging.MessageCodec;
import registrar.PigeonRegistrar;
import reports.NonFatalEvent;

/**
 * Kind 0 forwards a WebViewClient doUpdateVisitedHistory callback to the Dart side; any other kind
 * has the disk worker persist a non-fatal event.
 */
public final class WebViewEventTask implements Runnable {
  public final Object target;
  public final Object payload;
  public final Object extra;
  public final boolean flag;
  public final int kind;


  /**
   * Nothing here checks the fields against the kind, so a mismatch only shows up as a
   * ClassCastException when run performs the casts.
   */
  public WebViewEventTask(int kind, Object target, Object payload, Object extra, boolean flag) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
    this.extra = extra;
    this.flag = flag;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        MultiCaseFunction callback = new MultiCaseFunction(3);
        Object[] args = new Object[4];
        WebViewClientInstance pigeonInstance = (WebViewClientInstance) target;
        WebViewClientApi api = pigeonInstance.handler;
        args[0] = pigeonInstance;
        args[1] = (WebView) payload;
        // A non-null extra that is not a String fails here, before anything is sent.
        args[2] = (String) extra;
        boolean isReload = flag;
        PigeonRegistrar registrar = api.pigeonRegistrar;
        MessageCodec codec = registrar.getCodec();
        MessageChannel channel = new MessageChannel(
                (BinaryMessenger) registrar.binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory",
                codec,
                null);
        // The reload flag fills the fourth and last slot of the message.
        args[3] = isReload;
        channel.send(ListUtils.listOf(args), new ReplyHandler(1, callback));
        return;
      }
      default: {
        DiskWorker diskWorker = (DiskWorker) target;
        // This line is written only when debug logging is enabled for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
          Log.d("FirebaseCrashlytics", "disk worker: log non-fatal event to persistence", (Throwable) null);
        }

        // The same flag field means prioritised sending here, unlike kind 0, where it marks a
        // reload.
        boolean prioritizeEventSending = flag;
        // The event info's name is passed on as the session id under which the event is persisted.
        String sessionId = ((EventInfo) extra).name;

        ((EventPersistence) diskWorker.persistence).persistEvent((NonFatalEvent) payload, sessionId, prioritizeEventSending);
        return;
      }
    }
  }
}
