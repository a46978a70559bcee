/*
 * Contract for taking over command handling: a true return means the command was consumed.
 */
package com.alibaba.tv.ispeech.handler.inner;

import com.alibaba.tv.ispeech.handler.INluResultListener;
import com.alibaba.tv.ispeech.model.nlu.CommandResult;

/** 接管 command 的具体处理 */
public interface ICommandHandler {

	boolean handleCommand(CommandResult res, INluResultListener.NluProcessResult processResult, boolean nluManual);

}
