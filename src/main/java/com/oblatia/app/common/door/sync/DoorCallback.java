/*
 * Single-method callback that DoorSync invokes before and after a sync.
 */
package com.oblatia.app.common.door.sync;

public interface DoorCallback {
  void onDone();
}
