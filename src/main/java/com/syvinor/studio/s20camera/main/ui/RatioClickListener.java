/*
 * Cycles the preview aspect ratio through three states held in the static flags ratioFs,
 * ratioOneToOne and ratioSquareLayout, and each branch leaves exactly one of them true. Each step
 * sets the ratio button icon, marks IndicatorCounter for redraw, calls updateRatio and sets the
 * zoom layouts' backgrounds. Taps are ignored while IndicatorCounter's count is nonzero or no
 * camera is available. Open menus, the select panel and, with autoHide on, the helper button are
 * dealt with before the ratio changes.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;

final class RatioClickListener
  implements View.OnClickListener
{
  final S20MainActivity activity;
  
  RatioClickListener(S20MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (IndicatorCounter.getCount() != 0) {
      return;
    }
    if (!S20MainActivity.cameraAvailable) {
      return;
    }
    if (this.activity.menuOpen)
    {
      this.activity.closeMenus();
      if (this.activity.pendingReset) {
        this.activity.pendingReset = false;
      }
    }
    if (this.activity.isPanelShown()) {
      this.activity.hideSelectPanel();
    }
    // performClick runs the helper button's own click listener; no state is changed here directly.
    if ((this.activity.autoHide) && (this.activity.helperButton != null)) {
      this.activity.helperButton.performClick();
    }
    // The order is ratioFs to ratioOneToOne, then ratioOneToOne to ratioSquareLayout, and the last
    // branch (both checked flags false) goes back to ratioFs.
    if (S20MainActivity.ratioFs)
    {
      S20MainActivity.ratioFs = false;
      S20MainActivity.ratioOneToOne = true;
      S20MainActivity.ratioSquareLayout = false;
      this.activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
      IndicatorCounter.needsRedraw = true;
      this.activity.updateRatio();
      if (this.activity.zoomLeftLayout != null) {
        this.activity.zoomLeftLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
      }
      if (this.activity.zoomRightLayout != null) {
        this.activity.zoomRightLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
      }
    }
    else if (S20MainActivity.ratioOneToOne)
    {
      S20MainActivity.ratioFs = false;
      S20MainActivity.ratioOneToOne = false;
      S20MainActivity.ratioSquareLayout = true;
      // Only this state uses the square zoom-layout background; the other two restore the regular
      // one.
      this.activity.ratioButton.setImageResource(R.drawable.ic_ratio_1x1);
      IndicatorCounter.needsRedraw = true;
      this.activity.updateRatio();
      if (this.activity.zoomLeftLayout != null) {
        this.activity.zoomLeftLayout.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
      }
      if (this.activity.zoomRightLayout != null) {
        this.activity.zoomRightLayout.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
      }
    }
    else
    {
      S20MainActivity.ratioFs = true;
      S20MainActivity.ratioOneToOne = false;
      S20MainActivity.ratioSquareLayout = false;
      this.activity.ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
      IndicatorCounter.needsRedraw = true;
      this.activity.updateRatio();
      if (this.activity.zoomLeftLayout != null) {
        this.activity.zoomLeftLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
      }
      if (this.activity.zoomRightLayout != null) {
        this.activity.zoomRightLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
      }
    }
  }
}
