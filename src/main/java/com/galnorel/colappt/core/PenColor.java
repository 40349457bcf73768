package com.galnorel.colappt.core;

/** Represents the pen colors that will be used by PPT remark module. */
public enum PenColor {
  /* Red pen */
  PC_RED,
  /* Yellow pen */
  PC_YELLOW,
  /* Black pen */
  PC_BLACK

}
