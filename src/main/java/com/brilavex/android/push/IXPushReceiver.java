/*
 * Receives push SDK broadcasts, keeps a token and forwards notification clicks to JavaScript. A
 * RESULT broadcast stores its ADDITION extra as the token, then falls into the else-if chain,
 * where it is logged with its command and code. A MESSAGE broadcast is only logged. A notification
 * click parses the message as JSON and forwards its "extra" field through sendPush, and the second
 * click action forwards an empty string.
 */
package com.brilavex.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brilavex.android.ToolsStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class IXPushReceiver extends BroadcastReceiver {
    private final String TAG = IXPushReceiver.class.getSimpleName();
    /**
     * Static, so it keeps the last ADDITION value from any RESULT broadcast, including "true" and
     * "false", which are not stored.
     */
    static  String IXtoken ="";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"4444444"+intent.getAction());
        String action = intent.getAction();
        // Comparing from the constant keeps this check false for a null action.
        if ("com.ixintui.action.RESULT".equals(action)) {
            IXtoken = intent.getStringExtra("com.ixintui.ADDITION");
            Log.d(TAG,"444445555" +IXtoken);
            // Only real token values are saved: "abc123" is stored under "ixToken", while null,
            // "true" or "false" leave the stored value unchanged.
            if(null != IXtoken && !"true".equals(IXtoken) && !"false".equals(IXtoken)){
                ToolsStorage.saveStorage(context , "ixToken" , IXtoken);

            }
        }
        if (action.equals("com.ixintui.action.MESSAGE")) {
            // 收到推送消息;

            String message = intent.getStringExtra("com.ixintui.MESSAGE");
            String extra = intent.getStringExtra("com.ixintui.ADDITION");
            Log.d(TAG, "44444message received, msg is: " + message + "extra: " + extra);

        }
        else if (action.equals("com.ixintui.action.RESULT")) {
            // 发送消息返回命令结果;
            String command = intent.getStringExtra("com.ixintui.COMMAND");
            // A missing code extra defaults to 0 and is logged as success.
            int code = intent.getIntExtra("com.ixintui.CODE", 0);

            if (code != 0) {
                String error = intent.getStringExtra("com.ixintui.ERROR");
                Log.d(TAG, "command is: " + command + " result error: " + error);
            } else {
                Log.d(TAG, "command is: " + command + "result OK");
            }
            String extra = intent.getStringExtra("com.ixintui.ADDITION");
            if (extra != null) {
                Log.d(TAG, "result extra: " + extra);
            }

        }else if (action.equals("com.ixintui.action.notification.CLICK")) {
            // 通知消息被用户点击;
            String message = intent.getStringExtra("com.ixintui.MESSAGE");
            // Invalid JSON, a null message or a missing "extra" key all end in the catch, which
            // forwards an empty string.
            try {
                JSONObject json = new JSONObject(message);
                Object extras  = json.get("extra");
               // An "extra" that is not a string sends an empty string too.
               sendPush(context , (String )extras);
            } catch (JSONException | NullPointerException | ClassCastException e) {
                sendPush(context, "");
            }
        }else  if (action.equals("com.action.notif.CLICK")){
            sendPush(context , "");
        }
    }


    /**
     * Hands the payload to the shared sendJSMessage instance.
     */
    public void sendPush( Context context , String s ){
        sendJSMessage.getInstance().sendToJS(context , s);
    }
}
