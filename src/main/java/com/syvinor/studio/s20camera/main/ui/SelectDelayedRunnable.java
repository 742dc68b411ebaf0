/*
 * Reveals the activity's sheet when SelectClickListener's delayed post fires, and does nothing if
 * the sheet is null.
 */
package com.syvinor.studio.s20camera.main.ui;

final class SelectDelayedRunnable
  implements Runnable
{
  final SelectClickListener owner;
  
  SelectDelayedRunnable(SelectClickListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    if (this.owner.activity.sheet == null) {
      return;
    }
    this.owner.activity.sheet.reveal();
  }
}
