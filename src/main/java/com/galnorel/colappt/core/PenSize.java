package com.galnorel.colappt.core;

/**
 * Represents the pen sizes that will be used by PPT remark module.
 */
public enum PenSize {
  /* Small pen */
  PS_SMALL,
  /* Mid pen */
  PS_MID,
  /* Big pen */
  PS_BIG

}
