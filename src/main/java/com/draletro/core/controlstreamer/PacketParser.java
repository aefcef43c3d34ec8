/*
 * Decodes control-stream packets that arrive as byte arrays and turns each one into an SDK action:
 * listener callbacks, status dispatches through PlayListenerHub, reports, config or state updates,
 * or work posted to the main thread. onPacket first offers the array to tryHandleFastPacket, which
 * forwards game-data packets; anything it declines is parsed from an 8-byte header and routed
 * first by header type, then by packet type. Because onPacket is synchronized, packets are handled
 * one at a time, and that also covers the reused controllerJson field. Clipboard, toast, cursor
 * and FloatInputManager work is posted to the main thread, while reports and state writes run on
 * the calling thread.
 */
package com.draletro.core.controlstreamer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.draletro.adapter.contract.AdapterCallback;
import com.draletro.adapter.contract.AdapterConfig;
import com.draletro.adapter.contract.AdapterProvider;
import com.draletro.core.SDKManager;
import com.draletro.core.common.log.DebugLog;
import com.draletro.core.common.log.Logger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.qualityReport.helper.QualityReporter;
import com.draletro.core.helper.PlayListenerHub;
import com.draletro.core.helper.RttEstimator;
import com.draletro.core.utils.ByteUtils;
import com.draletro.play.binding.input.FloatInputManager;
import com.draletro.play.binding.input.InputManager2;
import com.draletro.play.binding.input.InputVibrator;
import com.draletro.play.binding.video.VideoClock;
import com.draletro.play.config.ErrorCode;
import com.draletro.play.utils.ThreadPools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketParser implements PacketHandler {

  /**
   * Set through setListener and may be null; every case that calls it checks for null first, so
   * with no listener those packets are only logged or reported.
   */
  private ControlStreamListener listener;
  /**
   * One object reused for every rumble packet; each packet overwrites the same three keys instead
   * of allocating a new object.
   */
  private JSONObject controllerJson = new JSONObject();

  /**
   * Returns as soon as the fast path accepts the array; encodeScheme is used only by the
   * probe-answer branch (type 1537).
   */
  @Override
  public synchronized void onPacket(byte[] data, int encodeScheme) {

    if (tryHandleFastPacket(data)) {
      return;
    }

    // The header is type (short), payload size (short) and packet type (int), each read big-endian
    // and passed through ByteUtils.reverseBytes; afterwards the position is 8, so every case reads
    // its body from byte 8.
    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
    byteBuffer.order(ByteOrder.BIG_ENDIAN);
    short type = ByteUtils.reverseBytes(byteBuffer.getShort());
    short payloadSize = ByteUtils.reverseBytes(byteBuffer.getShort());
    int packetType = ByteUtils.reverseBytes(byteBuffer.getInt());

    DebugLog.log(3, "PacketParserImpl", ByteUtils.toHexString(data));
    DebugLog.log(3, "PacketParserImpl", "Head.Type=" + type + ", payloadSize1=" + payloadSize);
    DebugLog.log(3, "PacketParserImpl", "packetType=" + packetType);

    if (type == 2049) {
      switch (packetType) {
        case 32:
          String sendMsg = "";
          //接收通知
          if (payloadSize > 6 && byteBuffer.remaining() >= payloadSize - 4) {
            byteBuffer.getShort();
            int length1 = payloadSize - 6;
            byte[] byteData = new byte[length1];
            byteBuffer.get(byteData, 0, length1);
            sendMsg = new String(byteData, Charset.forName("UTF-8"));
          }
          // Dispatched even when the size check fails, in which case the text is the empty string.
          PlayListenerHub.getInstance()
              .dispatchStatus(ErrorCode.STATUS_INPUT_METHOD, 0, 0, 0, sendMsg);
          break;
        case 33:
          AppReportManager.getInstance()
              .reportEvent(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER, "", 0, 0, "",
                  DataCenter.getInstance().getSessionInfo().reportId);
          DebugLog.log(3, "PacketParserImpl", "GsmReadyRender");
          Logger.info("LS: receive ready render");
          if (listener != null) {
            listener.onReadyRender();
          }
          break;
        case 34:
          DebugLog.log(3, "PacketParserImpl", "GsmEndStream.");
          AppReportManager.getInstance()
              .reportCode(ReportCode.CODE_GSM_NOTIFY_CONTROL_END_STREAM);
          if (listener != null) {
            listener.onEndStream();
          }
          break;
        case 35:
          DebugLog.log(3, "PacketParserImpl", "GsmReadyRender2.");
          if (listener != null) {
            listener.onReadyRender2();
          }
          break;
        case 36:
          PlayListenerHub.getInstance()
              .dispatchStatus(ErrorCode.STATUS_RECEIVE_HIDE_KEYBOARD, 0, 0, 0, "隐藏输入框");
          break;
        case 37:
          // The byte is consumed before the config check; a non-zero default TV mouse mode returns
          // from onPacket and leaves the client mouse mode as it was.
          byte temp = byteBuffer.get();
          if (DataCenter.getInstance().getConfig().getDefaultTvMouseMode() != 0) {
            DebugLog.log(4, "PacketParserImpl",
                "getDefault_tv_mouse_mode is " + DataCenter.getInstance().getConfig()
                    .getDefaultTvMouseMode() + " ,so return ");
            return;
          }
          DataCenter.getInstance().getAppState().setClientMouseMode(temp == 1);
          break;
        case 38:
          // The rotate byte is only read when a listener is set.
          if (listener != null) {
            byte rotate = byteBuffer.get();
            DebugLog.log(3, "PacketParserImpl", "ScreenRotate, rotate: " + rotate);
            listener.onScreenRotate(rotate);
          }
          break;
        case 39:
          DebugLog.log(9, "PacketParserImpl", "receive window readyRender");
          AppReportManager.getInstance()
              .reportCode(ReportCode.CODE_CONTROL_WINDOW_READY_RENDER);
          PlayListenerHub.getInstance()
              .dispatchStatus(0, 0, 0, 1400008, "windowReadyRender");
          // The show-view code is reported only after launch success has been reported and while
          // show-view itself has not.
          if (AppReportManager.getInstance()
              .hasReported(ReportCode.CODE_APP_LAUNCH_SUCCRSS) && !AppReportManager.getInstance()
              .hasReported(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW)) {
            AppReportManager.getInstance()
                .reportCode(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW);
          }
          break;
        case 42:
          DebugLog.log(4, "PacketParserImpl", "receive special mode flag");
          byte specialFlag = byteBuffer.get();
          DataCenter.getInstance().getConfig().setSpecialMode(specialFlag == 1);
          break;
        case 43:
          byte velocityMsg = byteBuffer.get();
          AppReportManager.getInstance()
              .reportEvent(ReportCode.CODE_ESTIMATE_LEVEL, "返回合适的码率档位", velocityMsg, 0, "",
                  0L);
          break;
        case 44:
          AppReportManager.getInstance()
              .reportCode(ReportCode.CODE_ESTIMATE_LOSS_TIP);
          break;
        case 46:
          byte encodeChangeFlag = byteBuffer.get();
          // The log shows H264 for flag 1 and H265 for any other value.
          DebugLog.log(4, "PacketParserImpl",
              "receive encode format change: " + (encodeChangeFlag == 1 ? "H264" : "H265"));
          // useH265 is written only in encode mode 1, but the adapter callback is always told
          // whether the flag equals 2.
          if (AdapterConfig.getEncodeMode() == 1) {
            DataCenter.getInstance().getConfig().useH265 = (encodeChangeFlag == 2);
          }
          AdapterCallback adapterCallback = AdapterProvider.getCallback();
          if (adapterCallback != null) {
            adapterCallback.onEncodeFormatChanged(encodeChangeFlag == 2);
          }
          break;
        case 49:
          // Scene mode 0 resets floating input and turns scene mouse mode off; 3 resets it, turns
          // scene mouse mode on and shows the cursor; 2 switches to a scene. Any other value does
          // nothing.
          byte sendMsg2 = byteBuffer.get();
          DebugLog.log(4, "PacketParserImpl", "receive scene mode " + sendMsg2);
          if (sendMsg2 == 0) {
            ThreadPools.getMainThreadExecutor().execute(new Runnable() {
              @Override
              public void run() {
                FloatInputManager.getInstance().reset();
                DataCenter.getInstance().getAppState().setSceneMouseMode(false);
              }
            });
          } else if (sendMsg2 == 3) {
            ThreadPools.getMainThreadExecutor().execute(new Runnable() {
              @Override
              public void run() {
                FloatInputManager.getInstance().reset();
                DataCenter.getInstance().getAppState().setSceneMouseMode(true);
                SDKManager.getInstance().showCursor(true);

              }
            });
          } else if (sendMsg2 == 2) {
            // Only mode 2 carries this second byte; it is read here, on the parser thread, and
            // passed as the scene key to the posted task.
            byte keyMsg = byteBuffer.get();
            ThreadPools.getMainThreadExecutor().execute(new Runnable() {
              @Override
              public void run() {
                FloatInputManager.getInstance().switchScene(keyMsg);
                DataCenter.getInstance().getAppState().setSceneMouseMode(false);
              }
            });
          }
          break;
        case 50:
          // The clipboard text is everything after the packet type; for example, payloadSize 9
          // gives 5 bytes of text, and a negative length or one longer than what remains skips the
          // packet.
          int valuelen = payloadSize - 4;
          if (valuelen < 0 || valuelen > byteBuffer.remaining()) {
            DebugLog.log(6, "PacketParserImpl", "invalid clipboard payload size " + payloadSize);
            break;
          }
          byte[] valueData = new byte[valuelen];
          byteBuffer.get(valueData, 0, valuelen);
          String value = new String(valueData, Charset.forName("UTF-8"));
          DebugLog.log(4, "PacketParserImpl", "receive clipboard msg " + value);
          PlayListenerHub.getInstance()
              .dispatchStatus(ErrorCode.STATUS_RECEIVE_CLIP_BOARD, 0, 0, 0, value);
          // The status was already dispatched above; writing the system clipboard happens later on
          // the main thread and is skipped with a log when no app context is stored.
          ThreadPools.getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
              if (DataCenter.getInstance().getAppState().appContext != null) {
                ClipboardManager clipboard = (ClipboardManager) DataCenter.getInstance()
                    .getAppState().appContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建一个新的文本clip对象
                ClipData clip = ClipData.newPlainText("Label", value);
                // 把clip对象放在剪贴板中
                clipboard.setPrimaryClip(clip);
              } else {
                DebugLog.log(6, "PacketParserImpl", "appContext error receive msg " + value);
              }
            }
          });
          break;
        default:
          break;
      }

    } else if (type == 518) {
      //输入返回数据
      if (packetType == 31) {
        // Three little-endian shorts follow the header: controller number, high-frequency motor
        // and low-frequency motor.
        short controllerNumber = ByteUtils.reverseBytes(byteBuffer.getShort());
        short highFreqMotor = ByteUtils.reverseBytes(byteBuffer.getShort());
        short lowFreqMotor = ByteUtils.reverseBytes(byteBuffer.getShort());
        // The device vibrates only when the high-frequency value is strictly above 128,
        // independently of the dispatch below.
        if (highFreqMotor > 128) {
          InputVibrator.getInstance().vibrate(500);
        }
        // The same JSON object is overwritten in place; toString is taken before onPacket returns,
        // so the dispatched string reflects this packet's values.
        try {
          controllerJson.put("controllerNumber", controllerNumber);
          controllerJson.put("lowFreqMotor", lowFreqMotor);
          controllerJson.put("highFreqMotor", highFreqMotor);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        PlayListenerHub.getInstance().dispatchVibrateData(controllerJson.toString());
        InputManager2.getInstance().onRumble(controllerNumber, highFreqMotor, lowFreqMotor);
      }
    } else if (type == 1538) {
      if (packetType == 10) {
        byte method = byteBuffer.get();
        // The toast needs the main looper; method 0 shows the English input-method notice, 1 the
        // Chinese one, and other values show nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            switch (method) {
              case 0:
                Toast.makeText(DataCenter.getInstance().getAppState().appContext, "当前是英文输入法",
                    Toast.LENGTH_SHORT).show();
                break;
              case 1:
                Toast.makeText(DataCenter.getInstance().getAppState().appContext, "当前是中文输入法",
                    Toast.LENGTH_SHORT).show();
                break;
              default:
                break;
            }
          }
        });
      } else if (packetType == 12) {
        // skip the five leading bytes before the volume value
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        byteBuffer.get();
        // This is the byte at offset 13 (8 header plus 5 skipped); passing it as an int
        // sign-extends it, so values above 127 arrive negative.
        byte audioInfo = byteBuffer.get();
        PlayListenerHub.getInstance()
            .dispatchStatus(ErrorCode.STATUS_RECEIVE_VOLUME_NOTIFY, audioInfo, 0, 0, "音量回调通知");
      }
    } else if (type == 1537) {
      // Re-reads the packet from offset 0 so the size field can be checked; only a size of 12 is
      // treated as a probe answer carrying an 8-byte timestamp at offset 8.
      ByteBuffer responseBuffer = ByteBuffer.wrap(data);
      responseBuffer.order(ByteOrder.BIG_ENDIAN);

      responseBuffer.getShort();
      if (ByteUtils.reverseBytes(responseBuffer.getShort()) == 12) {
        responseBuffer.getInt();
        long timestamp = ByteUtils.reverseBytes(responseBuffer.getLong());
        long currentTimestamp = VideoClock.now();
        // The delay is the current VideoClock time minus the echoed timestamp; a timestamp of 1000
        // answered at 1040 gives 40.
        long delay = currentTimestamp - timestamp;

        // The delay is narrowed to int for the estimator, while the quality reporter receives both
        // raw long timestamps.
        RttEstimator.getInstance().postDelay(timestamp, (int) delay);
        QualityReporter.getInstance().onProbeAnswer(timestamp, currentTimestamp, encodeScheme);
      }
    }
  }

  /**
   * Uses its own 12-byte header layout: type (short), an ignored short, payload size (int at
   * offset 4) and packet type (int at offset 8). Any exception, such as underflow on a short
   * array, makes it return false so onPacket parses normally.
   */
  private boolean tryHandleFastPacket(final byte[] data) {
    try {
      ByteBuffer byteBuffer = ByteBuffer.wrap(data);
      byteBuffer.order(ByteOrder.BIG_ENDIAN);

      int type = ByteUtils.reverseBytes(byteBuffer.getShort());

      if (type == 518) {
        ByteUtils.reverseBytes(byteBuffer.getShort());
        int payloadSize = ByteUtils.reverseBytes(byteBuffer.getInt());

        int packetType = ByteUtils.reverseBytes(byteBuffer.getInt());

        // The payload size includes the 4-byte packet type; for payloadSize 20, 16 bytes are
        // copied, and if fewer remain the method returns false.
        if (packetType == 49) {
          payloadSize -= 4;
          if (payloadSize < 0 || payloadSize > byteBuffer.remaining()) {
            return false;
          }

          final byte[] payload = new byte[payloadSize];
          byteBuffer.get(payload);

          // The payload is copied into its own array before posting, so the main-thread dispatch
          // does not depend on the caller's buffer.
          ThreadPools.getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
              PlayListenerHub.getInstance().dispatchGameData(payload);
            }
          });

          return true;
        }
      }
    } catch (Exception e) {
      // malformed packet: leave it to the regular parser
    }

    // Reached for every other type or packet type, and after any exception.
    return false;
  }

  /**
   * Passing null stops the ready-render, end-stream and rotate callbacks, but the reports and
   * status dispatches in those cases still run.
   */
  void setListener(ControlStreamListener listener) {
    this.listener = listener;
  }
}
