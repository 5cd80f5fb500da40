/*
 * Holds the current server environment in a static field, release by default, and reports which of
 * the three is active.
 */
package com.mobile.chilinehealth;

public class Env
{
  public static final int ENV_RELEASE = 0;

  /** 定义环境常量 */
  public static final int ENV_DEV = 1;
  public static final int ENV_TEST = 2;
  /** 默认使用正式环境 */
  private static int mCurEnv = ENV_RELEASE;

  /**
   * Accepts any int; a value other than 0, 1 or 2 makes all three checks below return false.
   */
  public static final void setEnv(int env)
  {
    mCurEnv = env;
  }

  public static final boolean isDevelop()
  {
    return mCurEnv == ENV_DEV;
  }

  public static final boolean isTest ()
  {
    return mCurEnv == ENV_TEST;
  }

  public static final boolean isRelease()
  {
    return mCurEnv == ENV_RELEASE;
  }
}
