/*
 * Declares the method that SingletonC implements to inject a CinemAppHiltApp instance.
 */
package com.zaltevia.cinemapp;

public interface CinemAppHiltApp_GeneratedInjector {
  void injectCinemAppHiltApp(CinemAppHiltApp cinemAppHiltApp);
}
