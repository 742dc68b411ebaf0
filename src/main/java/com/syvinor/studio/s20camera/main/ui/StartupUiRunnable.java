/*
 * Refreshes the filter adapter on the UI thread once StartupLoader has reordered filterTypes.
 */
package com.syvinor.studio.s20camera.main.ui;

final class StartupUiRunnable
  implements Runnable
{
  final StartupLoader owner;
  
  StartupUiRunnable(StartupLoader owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.activity.filterState.adapter.refresh();
  }
}
