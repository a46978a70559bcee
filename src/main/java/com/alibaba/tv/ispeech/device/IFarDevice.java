/*
 * Declares Bundle keys and command values and a single call, onFarDeviceData, that takes a Bundle
 * and returns one.
 */
package com.alibaba.tv.ispeech.device;

import android.os.Bundle;

public interface IFarDevice {

    String COMMAND = "command";
    String COMMAND_STREAM = "cmd_stream";
    String COMMAND_VOLUME = "cmd_volume";
    String COMMAND_START = "cmd_start";
    String COMMAND_STOP = "cmd_stop";
    String PARAM = "param";
    String TYPE = "type";
    String TYPE_ASR = "asr";

    Bundle onFarDeviceData(Bundle input);
}
