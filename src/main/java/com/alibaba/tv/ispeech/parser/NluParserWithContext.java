/*
 * Parser contract that also receives an IRunEnvironment through bindContext and releases it with
 * unbind.
 */
package com.alibaba.tv.ispeech.parser;

import com.alibaba.tv.ispeech.system.IRunEnvironment;

public interface NluParserWithContext extends INluParser {

    public void bindContext(IRunEnvironment runEnvironment);

    public void unbind();
}
