/*
 * Coordinator behavior for message banners: when a newer banner is present next to this one, this
 * one fades out.
 */
package com.dorriren.preggie.widget;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.MessageBanner;

public class AlertBehavior extends CoordinatorLayout.Behavior<MessageBanner> {

  private boolean checkAlertDependency(
      CoordinatorLayout parent,
      MessageBanner banner,
      View dependency
  ) {
    // A dependency on another banner is never declared; the check only compares creation times,
    // and nothing here stops fadeOut from being called again on later checks.
    if(dependency instanceof MessageBanner && banner != dependency) {
      MessageBanner alert = (MessageBanner) dependency;
      if (alert.createdAt>banner.createdAt) {
        banner.fadeOut();
      }
      return false;
    }
    return super.layoutDependsOn(parent,banner,dependency);
  }

  @Override
  public boolean layoutDependsOn(final CoordinatorLayout parent,
                                 MessageBanner child, View dependency) {
    return checkAlertDependency(parent,child,dependency);
  }

}
