package com.alibaba.tv.ispeech.parser.v2;

import com.alibaba.tv.ispeech.model.nlu.NluResult;
import com.alibaba.tv.ispeech.parser.INluParser;

/**
 * {@link INluParser Nlu 解析类} 继承 {@link INluParser 接口} 使NluParser标识成为参数
 */
public interface INluParserV2<T extends NluResult> extends INluParser<T> {
}
