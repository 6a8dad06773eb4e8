/*
 * Event type for a language change; its constructor takes the language string.
 */
package com.zaltevia.cinemapp.model.events;

public class ChangeLanguageEvent {

    public ChangeLanguageEvent(String language) {

    }
}
