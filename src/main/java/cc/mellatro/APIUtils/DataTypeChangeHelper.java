/*
 * Holds a single static flag, initially false, and no methods.
 */
package cc.mellatro.APIUtils;

public class DataTypeChangeHelper
{
  private static boolean initialized = false;
}
