/*
 * Declares the method that ActivityC implements to inject a CinemAppActivity.
 */
package com.zaltevia.cinemapp;

public interface CinemAppActivity_GeneratedInjector {
  void injectCinemAppActivity(CinemAppActivity cinemAppActivity);
}
