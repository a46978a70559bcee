/*
 * Maps a parsed speech command onto device control calls. The domain and command strings in the
 * result choose one action: a one-step volume change, mute or unmute, an absolute volume set, or a
 * power-off acknowledgement. All volume reads and writes go through the device control passed to
 * the constructor. handleCommand returns true when it recognised the command and false otherwise;
 * it does not read processResult or nluManual.
 */
package com.alibaba.tv.ispeech.handler.inner;

import com.alibaba.tv.ispeech.device.IDevice;
import com.alibaba.tv.ispeech.handler.INluResultListener;
import com.alibaba.tv.ispeech.model.nlu.CommandResult;
import com.alibaba.tv.ispeech.utils.JSONUtils;

import org.json.JSONObject;

/** 处理指令功能默认实现 主要包括音量设置 和 关机 */
public class CommandHandler implements ICommandHandler {

  private IDevice.IDeviceControl deviceControl;

  public CommandHandler(IDevice.IDeviceControl deviceControl) {
    this.deviceControl = deviceControl;
  }

  @Override
  public boolean handleCommand(CommandResult res, INluResultListener.NluProcessResult processResult, boolean nluManual) {
    String domain = res.data.commandDomain;
    String command = res.data.command;
    JSONObject object = res.data.commandParams;

    // The Up and Down domains act only when command_param is Volume. Any other param falls through
    // to return false.
    if ("Up".equals(domain)) {
      // 音量+
      String type = JSONUtils.getCommandParam(object, "command_param");
      if (type != null && "Volume".equals(type)) {
        int cur = deviceControl.getCurrentVolume();
        // Steps by one and stops at the device maximum. At the maximum nothing is written, yet the
        // command still reports handled.
        if (cur < deviceControl.getMaxVolume()) {
          ++cur;
          deviceControl.setVolume(cur);
        }
        return true;
      }

    } else if ("Down".equals(domain)) {
      // 音量-
      String type = JSONUtils.getCommandParam(object, "command_param");
      if (type != null && "Volume".equals(type)) {
        int cur = deviceControl.getCurrentVolume();
        // The floor is 0, so at 0 no volume is written.
        if (cur > 0) {
          --cur;
          deviceControl.setVolume(cur);
        }
        return true;
      }

    } else if ("Volume".equals(domain)) {
      // 音量
      if ("/Down".equals(command)) {
        int cur = deviceControl.getCurrentVolume();
        if (cur > 0) {
          --cur;
          deviceControl.setVolume(cur);
        }
      } else if ("/Up".equals(command)) {
        int cur = deviceControl.getCurrentVolume();
        if (cur < deviceControl.getMaxVolume()) {
          ++cur;
          deviceControl.setVolume(cur);
        }
      } else if ("/Mute".equals(command)) {
        deviceControl.mute(true);
      } else if ("/Unmute".equals(command)) {
        deviceControl.mute(false);
      } else if ("/Set".equals(command)) {
        int index = JSONUtils.getJSONInt(object, "index");
        if (index >= 0) { // 音量范围为0-100
          // 调节具体音量值
          index = (int) (index * (deviceControl.getMaxVolume() / 100f));
          deviceControl.setVolume(index);
        }
      }
      return true;

    } else if ("Poweroff".equals(domain)) {
      // 关机指令视为已处理
      return true;
    }

    return false; // 未命中指令，返回false
  }
}
