/*
 * Receives ZXing's possible result points; the constructor keeps no reference and the callback
 * does nothing.
 */
package com.velvimex.scan.main;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

final class ViewfinderResultPointCallback implements ResultPointCallback {
  ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
  }
  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
  }
}
