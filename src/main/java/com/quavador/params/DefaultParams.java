/*
 * BaseConfig with every default unchanged, adding no fields or behavior.
 */
package com.quavador.params;

public final class DefaultParams extends BaseConfig {

}
