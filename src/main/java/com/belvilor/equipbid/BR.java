package com.belvilor.equipbid;

/**
 * Ids of the bindable variables, as the data binding compiler would generate them (no compiler
 * runs in this build). The binding classes pass these numbers to notifyPropertyChanged.
 */
public class BR {
  public static final int _all = 0;

  public static final int count = 1;

  public static final int hint = 2;

  public static final int isLoading = 3;

  public static final int item = 4;

  public static final int onClick = 5;

  public static final int showDone = 6;

  public static final int showLastItem = 7;

  public static final int showLoading = 8;

  public static final int showScanMore = 9;

  public static final int showTvCount = 10;

  public static final int total = 11;

  public static final int user = 12;
}
