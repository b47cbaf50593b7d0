/*
 * Handler bound to a supplied Looper that routes messages by their what code to StatLbsClient, so
 * the client's work runs on that looper's thread. Each code expects a matching obj type, and any
 * other type throws ClassCastException.
 */
package com.tencent.stat.lbs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class LocationHandler extends Handler
{
  final StatLbsClient client;

  public LocationHandler(StatLbsClient client, Looper looper)
  {
    super(looper);
    this.client = client;
  }

  @Override
  public void handleMessage(Message message)
  {
    StatLbsClient.g.d("LocationHandler>>handleMessage msg:" + message);
    // 按消息类型分派给客户端处理
    switch (message.what)
    {
    case 0:
      StatLbsClearOption clearOption = (StatLbsClearOption)message.obj;
      StatLbsClient.access$5200(this.client, clearOption);
      break;
    case 1:
      JSONObject json = (JSONObject)message.obj;
      try
      {
        // get throws JSONException when "user" is missing, which is logged and the message
        // dropped; opt returns null for a missing "option".
        StatUser user = (StatUser)json.get("user");
        StatLbsRegisterOption registerOption = (StatLbsRegisterOption)json.opt("option");
        this.client.a(user, registerOption);
      }
      catch (JSONException e)
      {
        StatLbsClient.g.w(e);
      }
      break;
    case 2:
      StatLbsRequestOption requestOption = (StatLbsRequestOption)message.obj;
      StatLbsClient.access$5300(this.client, requestOption);
      break;
    case 3:
      this.client.g();
      break;
    case 4:
      this.client.j();
      break;
    default:
      // Unknown codes fall back to the default Handler behavior.
      super.handleMessage(message);
      break;
    }
  }
}
