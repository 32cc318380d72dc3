// Stand-in for the AMap SDK, not the vendor's code.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public class CameraUpdate {
  final UnaryOperator<CameraPosition> change;

  CameraUpdate(UnaryOperator<CameraPosition> change) {
    this.change = change;
  }
}
