/*
 * Countdown task run on the Timer's own thread; it touches no views and only posts a message (what
 * 1) to activity.handler, which updates the text on its looper thread.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Message;

import java.util.TimerTask;

class ResetPassActivity$1 extends TimerTask {
  final ResetPassActivity activity;
  ResetPassActivity$1(ResetPassActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    Message message = activity.handler.obtainMessage();
    message.what = 1;
    activity.handler.sendMessage(message);
  }
}
